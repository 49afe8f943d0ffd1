/*
 * Runs DetailTestBase's shared tests against the event screen through its EVENT record.
 */
package com.weldevo.train.event;

import com.weldevo.train.DetailTestBase;

/** The event detail screen's page (DetailTestBase). */
public class EventDetailTest extends DetailTestBase {
    public EventDetailTest() {
        super(EVENT);
    }
}
