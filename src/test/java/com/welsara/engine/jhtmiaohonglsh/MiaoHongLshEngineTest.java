/*
 * Specifies MiaoHongLshEngine's data format and accessors with a small two-stroke buffer, opened
 * from memory and from a file, plus the inputs it must refuse.
 */
package com.welsara.engine.jhtmiaohonglsh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiaoHongLshEngineTest
{
	// two strokes: (10,200)-(120,200)-(120,40), and (6,37)-(106,181)
	private static final byte[] DATA = {2, 3, 10, (byte) 200, 120, (byte) 200, 120, 40, 2, 6, 37, 106, (byte) 181};

	@Test
	public void opensByBufferAndGivesStrokes()
	{
		MiaoHongLshEngine eng = new MiaoHongLshEngine();
		assertTrue(eng.open(DATA));
		assertTrue(eng.isOpen());
		assertEquals(2, eng.getDispNumber());
		assertEquals(0, eng.getDispLeft());
		assertEquals(1, eng.getDispRight());
		// Paint data lists segments as x1,y1,x2,y2, so 3 points give 2 segments and the middle
		// point (120,200) appears twice. Byte 200 reads back as 200, so coordinates are unsigned.
		assertArrayEquals(new int[] {10, 200, 120, 200, 120, 200, 120, 40}, eng.getPaintData(0));
		// Spark data is the points themselves, one x,y pair each.
		assertArrayEquals(new int[] {10, 200, 120, 200, 120, 40}, eng.getSparkData(0));
		assertArrayEquals(new int[] {6, 37, 106, 181}, eng.getPaintData(1));
		// Indexes outside 0 to getDispNumber()-1 give null, and after close every index does.
		assertNull(eng.getPaintData(2));
		assertNull(eng.getSparkData(-1));
		eng.close();
		assertFalse(eng.isOpen());
		assertEquals(0, eng.getDispNumber());
		assertEquals(0, eng.getDispRight());
		assertNull(eng.getPaintData(0));
		assertNull(eng.getSparkData(0));
	}

	@Test
	public void opensByPath() throws Exception
	{
		File file = File.createTempFile("num", null);
		Files.write(file.toPath(), DATA);
		MiaoHongLshEngine eng = new MiaoHongLshEngine();
		assertTrue(eng.open(file.getPath()));
		assertArrayEquals(new int[] {6, 37, 106, 181}, eng.getSparkData(1));
		// A failed open of a missing file also drops the data opened before it, so isOpen turns
		// false.
		assertFalse(eng.open(new File(file.getParent(), "missing-num").getPath()));
		assertFalse(eng.isOpen());
	}

	@Test
	public void refusesMalformedData()
	{
		MiaoHongLshEngine eng = new MiaoHongLshEngine();
		assertFalse(eng.open(new byte[0]));
		// shorter than its counts say
		assertFalse(eng.open(new byte[] {2, 2, 1, 1, 5, 5}));
		// a stroke of one point
		assertFalse(eng.open(new byte[] {1, 1, 1, 1}));
		assertFalse(eng.isOpen());
	}
}
