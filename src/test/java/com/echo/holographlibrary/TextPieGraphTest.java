/*
 * Measures and draws TextPieGraph with native graphics. One test draws a pie without headers or
 * total beside a pie that has both; it passes if the height is positive and drawing throws
 * nothing. The other places the graph with a wrap_content height in a LinearLayout of a real
 * activity. It checks that the height grows from empty to one slice to three slices, and then
 * returns to the empty height.
 */
package com.echo.holographlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextPieGraphTest {
	private static PieSlice slice(int color, float value, String... values) {
		PieSlice s = new PieSlice();
		s.setColor(color);
		s.setValue(value);
		// The values are the slice's row texts, one per column.
		s.setValues(values);
		return s;
	}

	@Test
	public void drawsSlices() {
		TextPieGraph graph = new TextPieGraph(RuntimeEnvironment.getApplication());
		// Headers and total left unset, as the uptime pie leaves them.
		TextPie uptime = new TextPie();
		uptime.addPieSlice(slice(Color.GREEN, 99.5f, "正常", "99.5%"));
		uptime.addPieSlice(slice(Color.YELLOW, 0.5f, "故障", "0.5%"));
		graph.addTextPie(uptime);
		TextPie faults = new TextPie();
		// Three column names, matching the three values in this pie's slice.
		faults.setColumnNames(new String[] { "失败原因", "次数", "数值" });
		faults.setName("site");
		faults.setRespTime("120ms");
		faults.setState("正常");
		faults.addPieSlice(slice(Color.RED, 100, "超时", "3", "100%"));
		graph.addTextPie(faults);

		graph.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// A positive height shows that both pies were measured.
		assertTrue(graph.getMeasuredHeight() > 0);
		graph.layout(0, 0, 480, graph.getMeasuredHeight());
		// onDraw is called directly; the test passes if it throws nothing.
		graph.onDraw(new Canvas(Bitmap.createBitmap(480, graph.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
	}

	private static TextPie pie(int slices) {
		TextPie p = new TextPie();
		for (int i = 0; i < slices; i++) {
			p.addPieSlice(slice(Color.GREEN, 1, "正常", "1"));
		}
		return p;
	}

	/** A graph on screen with a wrap-content height takes the height of its pies whenever they change. */
	@Test
	public void aShownGraphResizesWhenItsPiesChange() {
		// A set-up activity is used so that layout passes run on the main looper.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout column = new LinearLayout(activity);
		TextPieGraph graph = new TextPieGraph(activity);
		column.addView(graph, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		activity.setContentView(column);
		// Running the main looper until idle applies the pending layout before the height is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The height with no pies is the baseline that the last step must return to.
		int empty = graph.getHeight();

		graph.addTextPie(pie(1));
		shadowOf(Looper.getMainLooper()).idle();
		int one = graph.getHeight();
		assertTrue(one + " after " + empty, one > empty);

		ArrayList<TextPie> three = new ArrayList<TextPie>();
		three.add(pie(3));
		// This replaces the list with one pie of three slices, which must be taller than one pie
		// of one slice.
		graph.setTextPies(three);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(graph.getHeight() + " after " + one, graph.getHeight() > one);

		graph.removeAllTextPie();
		shadowOf(Looper.getMainLooper()).idle();
		// After the pies are removed, the height must return to exactly the empty height.
		assertEquals(empty, graph.getHeight());
	}
}
