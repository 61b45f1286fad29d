package com.echo.holographlibrary;

import static org.junit.Assert.assertTrue;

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
public class TextPieGraphTest {
	private static PieSlice slice(int color, float value, String... values) {
		PieSlice s = new PieSlice();
		s.setColor(color);
		s.setValue(value);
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
		faults.setColumnNames(new String[] { "失败原因", "次数", "数值" });
		faults.setName("site");
		faults.setRespTime("120ms");
		faults.setState("正常");
		faults.addPieSlice(slice(Color.RED, 100, "超时", "3", "100%"));
		graph.addTextPie(faults);

		graph.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		assertTrue(graph.getMeasuredHeight() > 0);
		graph.layout(0, 0, 480, graph.getMeasuredHeight());
		graph.onDraw(new Canvas(Bitmap.createBitmap(480, graph.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
	}
}
