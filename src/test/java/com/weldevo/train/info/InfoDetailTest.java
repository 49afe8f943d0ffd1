/*
 * Runs the shared detail-screen checks of BarDetailTestBase against the INFO screen.
 */
package com.weldevo.train.info;

import com.weldevo.train.BarDetailTestBase;

/** The article detail screen (DetailTestBase, BarDetailTestBase). */
public class InfoDetailTest extends BarDetailTestBase {
    public InfoDetailTest() {
        super(INFO);
    }
}
