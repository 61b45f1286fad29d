package com.echo.holographlibrary;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View.MeasureSpec;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextLineGraphTest {
	// Points arrive out of x order, as from JSONObject.names(); x values are epoch seconds.
	private static Line line(String name, float... ys) {
		Line line = new Line();
		line.setName(name);
		line.setColor(Color.RED);
		for (int i = ys.length - 1; i >= 0; i--) {
			LinePoint p = new LinePoint();
			p.setX(1500000000L + i * 300L);
			p.setY(ys[i]);
			p.setYStr(String.valueOf(ys[i]));
			p.setName("10:0" + i);
			line.addPointSorted(p);
		}
		return line;
	}

	@Test
	public void drawsTwoLinesWithTheLargerFirst() throws Exception {
		TextLineGraph graph = new TextLineGraph(RuntimeEnvironment.getApplication());
		Line low = line("最小", 1, 2, -1, 3);
		Line high = line("最大", 5, 8, -1, 6);
		graph.addLine(low);
		graph.addLine(high);

		graph.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		graph.layout(0, 0, 480, graph.getMeasuredHeight());
		graph.onDraw(new Canvas(Bitmap.createBitmap(480, graph.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));

		// The graph catches and logs its own faults, so none may be logged.
		assertTrue(ShadowLog.getLogsForTag("TextLineGraph").isEmpty());
		Field lines = TextLineGraph.class.getDeclaredField("lines");
		lines.setAccessible(true);
		assertSame(high, ((List<?>) lines.get(graph)).get(0));
		// onDraw gives each point its touch box only when it gets through to the plotting.
		assertFalse(low.getPoint(3).getBounds().isEmpty());
		assertFalse(high.getPoint(3).getBounds().isEmpty());
	}

	@Test
	public void aGraphNarrowerThanItsMarginsStopsWideningItsLabelStep() throws Exception {
		TextLineGraph graph = new TextLineGraph(RuntimeEnvironment.getApplication());
		graph.addLine(line("平均", 1, 2, 3, 4));
		graph.measure(MeasureSpec.makeMeasureSpec(20, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		graph.layout(0, 0, graph.getMeasuredWidth(), graph.getMeasuredHeight());
		graph.onDraw(new Canvas(Bitmap.createBitmap(20, graph.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
		// The label step grows only while labels overlap. With no room at all it must stop at once,
		// not count up until it overflows.
		Field step = TextLineGraph.class.getDeclaredField("xStep");
		step.setAccessible(true);
		assertTrue(step.getInt(graph) > 0);
	}
}
