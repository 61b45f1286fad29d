/*
 * Draws a HorizontalBarGraph into a bitmap with native graphics before and after a second bar is
 * added. The test checks that the later bar changes the drawing.
 */
package com.echo.holographlibrary;

import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HorizontalBarGraphTest {
	private static Bar bar(String name, float value) {
		Bar b = new Bar();
		b.setName(name);
		b.setValue(value);
		b.setColor(Color.BLUE);
		return b;
	}

	private static Bitmap draw(HorizontalBarGraph graph) {
		// The width is fixed at 480 and the height left unspecified, so the graph picks its own
		// height.
		graph.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		graph.layout(0, 0, 480, graph.getMeasuredHeight());
		// The bitmap takes the measured size, so each draw covers the whole graph.
		Bitmap shown = Bitmap.createBitmap(480, graph.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		graph.draw(new Canvas(shown));
		return shown;
	}

	/** Bars added after the graph was drawn are drawn too. */
	@Test
	public void barsAddedAfterADrawAreDrawn() {
		HorizontalBarGraph graph = new HorizontalBarGraph(RuntimeEnvironment.getApplication());
		graph.addBar(bar("北京", 100));
		Bitmap before = draw(graph);
		graph.addBar(bar("上海", 400));
		// The second bar, 400, is four times the first, 100.
		Bitmap after = draw(graph);
		// The first row's bar is now a quarter of the widest one, so the image changes.
		assertFalse(before.sameAs(Bitmap.createBitmap(after, 0, 0, 480, before.getHeight())));
	}
}
