/*
 * Builds MusicActivity through its whole lifecycle and checks that the tab strip and the pager
 * each show one title, and that the first fragment the activity holds is a MusicFragment.
 */
package com.weldevo.train.music;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.weldevo.train.AppTest;
import com.weldevo.train.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The music screen: a PagerTab over a ViewPager of MusicFragment pages. */
@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest extends AppTest {

    @Test
    public void opensWithItsPageUnderItsTab() {
        MusicActivity music = Robolectric.buildActivity(MusicActivity.class).setup().get();
        View tabs = music.findViewById(R.id.tabs);
        View pager = music.findViewById(R.id.pager);
        // The test waits until the pager holds exactly one text, because comparing right after
        // setup could still find the page empty.
        waitFor("the first page", () -> texts(pager).size() == 1);
        assertEquals("[音乐]", texts(tabs).toString());
        assertEquals("[音乐]", texts(pager).toString());
        assertEquals(MusicFragment.class, music.getSupportFragmentManager().getFragments().get(0).getClass());
    }
}
