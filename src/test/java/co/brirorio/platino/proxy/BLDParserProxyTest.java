/*
 * Exercises the BLD parser proxy on test assets: reading house.bld's metrics and texture, the
 * preview switch, and rejecting files that are missing or fail to parse. An Activity is set up
 * before each test.
 */
package co.brirorio.platino.proxy;

import static org.junit.Assert.*;

import android.app.Activity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BLDParserProxyTest {
	private final BLDParserProxy bld = new BLDParserProxy();

	@Before
	public void startActivity() {
		Robolectric.setupActivity(Activity.class);
	}

	@Test
	public void parsesMetricsAndLoadsTexture() {
		assertTrue(bld.parse("buildings/house.bld"));
		// house.bld gives frame counts 8, 1 and 0 for indices 0 to 2.
		assertEquals(List.of(48, 56, 40, 96, 64, 2, 2, 8, 1, 0), List.of(bld.getRegistrationPointX(), bld.getRegistrationPointY(), bld.getBuildingHeight(),
				bld.getFrameWidth(), bld.getFrameHeight(), bld.getTileWidth(), bld.getTileHeight(), bld.getFrameCount(0), bld.getFrameCount(1), bld.getFrameCount(2)));
		// Only index 0 has more than one frame; -1 is out of range.
		assertEquals(List.of(true, false, false, true, false, false), List.of(bld.isBuilding(), bld.isRoad(), bld.isWater(), bld.isAnimated(0), bld.isAnimated(1), bld.isAnimated(-1)));
		assertTrue(bld.loadTexture() > 0);
	}

	@Test
	public void previewShowsOneStillFrameWhenSetBeforeOrAfterParse() {
		bld.setPreview(true);
		bld.parse("buildings/house.bld");
		assertEquals(1, bld.getFrameCount(0));
		bld.setPreview(false);
		assertTrue(bld.isAnimated(0));
		bld.setPreview(true);
		assertFalse(bld.isAnimated(0));
	}

	@Test
	public void rejectsMissingFileAndBadNumber() {
		assertFalse(bld.parse("buildings/none.bld"));
		// A failed parse leaves the proxy usable for the next file.
		assertFalse(bld.parse("buildings/broken.bld"));
		assertTrue(bld.parse("buildings/road.bld") && bld.isRoad());
	}
}
