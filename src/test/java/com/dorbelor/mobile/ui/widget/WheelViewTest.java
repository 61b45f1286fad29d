/*
 * Tests that a WheelView with an offset of 1 and three year items (2013 to 2015) reports a
 * selection made by index. Selecting index 2 must report index 2 and the very same item object,
 * the third year.
 */
package com.dorbelor.mobile.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.dorbelor.mobile.model.SlaItemMdl;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelViewTest {
	/**
	 * This holds -1 until the listener runs.
	 */
	private int selectedIndex = -1;
	private SlaItemMdl selectedItem;

	@Test
	public void selectingIndexReportsThatItem() {
		List<SlaItemMdl> years = new ArrayList<SlaItemMdl>();
		for (int year = 2013; year <= 2015; year++) {
			SlaItemMdl item = new SlaItemMdl();
			item.setItemNum(year);
			item.setItemStr(year + "年");
			years.add(item);
		}
		WheelView wheel = new WheelView(RuntimeEnvironment.getApplication(), null);
		wheel.setOffset(1);
		wheel.setItems(years);
		wheel.setOnWheelViewListener((index, item) -> {
			selectedIndex = index;
			selectedItem = item;
		});
		// The reported index must be 2 despite the offset of 1, so the offset does not shift
		// indexes.
		wheel.setSeletion(2);
		assertEquals(2, selectedIndex);
		// assertSame checks identity: the wheel must hand back the list's own object, not a copy.
		assertSame(years.get(2), selectedItem);
	}
}
