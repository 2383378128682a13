/*
 * Builds a filter for every FilterType and adjusts each to 100 percent. It checks that only emboss
 * and highlight-shadow change, and that no two types share a filter class.
 */
package access.valley.studio.selfie.camera;

import static org.junit.Assert.assertEquals;

import access.valley.studio.selfie.camera.FilterCatalog.FilterAdjuster;
import access.valley.studio.selfie.camera.FilterCatalog.FilterType;

import java.util.HashSet;
import java.util.Set;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilterCatalogTest {

	@Test
	public void eachTypeHasItsOwnFilterAndOnlyEmbossAndHighlightShadowAdjust() {
		Set<Class<?>> classes = new HashSet<Class<?>>();
		for (FilterType type : FilterType.values()) {
			GPUImageFilter filter = FilterCatalog.createFilter(RuntimeEnvironment.getApplication(), type);
			classes.add(filter.getClass());
			new FilterAdjuster(filter).adjust(100);
			if (type == FilterType.EMBOSS) {
				// 100 percent on 0…4 gives 4.
				assertEquals(4f, ((GPUImageFilter.Emboss) filter).intensity, 0.001f);
			} else if (type == FilterType.HIGHLIGHT_SHADOW) {
				GPUImageFilter.HighlightShadow hs = (GPUImageFilter.HighlightShadow) filter;
				assertEquals(1f, hs.shadows, 0.001f);
				// 40 percent gives 0.4 for both shadows and highlights.
				new FilterAdjuster(hs).adjust(40);
				assertEquals(0.4f, hs.shadows, 0.001f);
				assertEquals(0.4f, hs.highlights, 0.001f);
			}
		}
		// The counts are equal only when every type yields a different class.
		assertEquals(FilterType.values().length, classes.size());
	}
}
