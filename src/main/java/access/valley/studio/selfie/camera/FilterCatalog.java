/*
 * Turns a FilterType into a fresh GPUImage filter and lets a 0–100 slider value drive the two
 * filters that have a parameter. A screen registers its buttons through a FilterMap, whose static
 * entries list is shared by all instances, so a button's position indexes the same type on every
 * screen. createFilter then builds that type's filter, and wrapping it in a FilterAdjuster and
 * calling adjust sets its parameter. createFilter returns a new object on every call, so adjusting
 * one filter never changes another.
 */
package access.valley.studio.selfie.camera;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * The filters the camera and the editor offer: their types, the registered order the filter
 * buttons index, a filter object per type, and the adjuster for the adjustable ones.
 */
public class FilterCatalog {

	public enum FilterType {
		I_1977, I_AMARO, I_BRANNAN, I_EARLYBIRD, I_HEFE, I_HUDSON, I_INKWELL, I_LOMO, I_LORDKELVIN,
		I_NASHVILLE, I_RISE, I_SIERRA, I_SUTRO, I_TOASTER, I_VALENCIA, I_WALDEN, I_XPROII,
		CONTRAST, BRIGHTNESS, SEPIA, VIGNETTE, TONE_CURVE, LOOKUP_AMATORKA, SOBEL_EDGE_DETECTION,
		SHARPEN, GRAYSCALE, FILTER_GROUP, POSTERIZE, INVERT, HUE, MONOCHROME, EMBOSS, HIGHLIGHT_SHADOW
	}

	/**
	 * Registered names and types. entries is shared by every screen and holds each type once, in
	 * the order it was first registered.
	 */
	public static class FilterMap {
		/**
		 * Static, so every FilterMap adds to the same list for the life of the process. names
		 * belongs to one instance and grows on every register call, while entries grows only the
		 * first time a type is seen, so the two line up by position only while no type is
		 * registered twice.
		 */
		public static final List<FilterType> entries = new ArrayList<FilterType>();
		public final List<String> names = new ArrayList<String>();

		public void register(String name, FilterType type) {
			names.add(name);
			// A second registration of a type adds its name but leaves the type at its first
			// position.
			if (!entries.contains(type))
				entries.add(type);
		}
	}

	public static GPUImageFilter createFilter(Context context, FilterType type) {
		switch (type) {
		case I_1977: return new GPUImageFilter.I1977();
		case I_AMARO: return new GPUImageFilter.Amaro();
		case I_BRANNAN: return new GPUImageFilter.Brannan();
		case I_EARLYBIRD: return new GPUImageFilter.Earlybird();
		case I_HEFE: return new GPUImageFilter.Hefe();
		case I_HUDSON: return new GPUImageFilter.Hudson();
		case I_INKWELL: return new GPUImageFilter.Inkwell();
		case I_LOMO: return new GPUImageFilter.Lomo();
		case I_LORDKELVIN: return new GPUImageFilter.LordKelvin();
		case I_NASHVILLE: return new GPUImageFilter.Nashville();
		case I_RISE: return new GPUImageFilter.Rise();
		case I_SIERRA: return new GPUImageFilter.Sierra();
		case I_SUTRO: return new GPUImageFilter.Sutro();
		case I_TOASTER: return new GPUImageFilter.Toaster();
		case I_VALENCIA: return new GPUImageFilter.Valencia();
		case I_WALDEN: return new GPUImageFilter.Walden();
		case I_XPROII: return new GPUImageFilter.XproII();
		case CONTRAST: return new GPUImageFilter.Contrast();
		case BRIGHTNESS: return new GPUImageFilter.Brightness();
		case SEPIA: return new GPUImageFilter.Sepia();
		case VIGNETTE: return new GPUImageFilter.Vignette();
		case TONE_CURVE: return new GPUImageFilter.ToneCurve();
		case LOOKUP_AMATORKA: return new GPUImageFilter.Lookup();
		case SOBEL_EDGE_DETECTION: return new GPUImageFilter.SobelEdgeDetection();
		case SHARPEN: return new GPUImageFilter.Sharpen();
		case GRAYSCALE: return new GPUImageFilter.Grayscale();
		case FILTER_GROUP: return new GPUImageFilter.Group();
		case POSTERIZE: return new GPUImageFilter.Posterize();
		case INVERT: return new GPUImageFilter.ColorInvert();
		case HUE: return new GPUImageFilter.Hue();
		case MONOCHROME: return new GPUImageFilter.Monochrome();
		case EMBOSS: return new GPUImageFilter.Emboss();
		case HIGHLIGHT_SHADOW: return new GPUImageFilter.HighlightShadow();
		// Reached only by a constant with no case above; every current FilterType has one, so a
		// constant added without a case fails here at run time.
		default: throw new IllegalStateException("No filter of type " + type);
		}
	}

	/**
	 * Maps a percentage 0...100 onto the parameter of an adjustable filter (emboss intensity 0...4,
	 * highlight-shadow 0...1); other filters are left as they are.
	 */
	public static class FilterAdjuster {
		private final GPUImageFilter filter;

		public FilterAdjuster(GPUImageFilter filter) {
			this.filter = filter;
		}

		/**
		 * The percentage is not clamped: 150 gives an emboss intensity of 6. Filters of any other
		 * class are left untouched.
		 */
		public void adjust(int percentage) {
			if (filter instanceof GPUImageFilter.Emboss) {
				((GPUImageFilter.Emboss) filter).setIntensity(range(percentage, 0f, 4f));
			} else if (filter instanceof GPUImageFilter.HighlightShadow) {
				((GPUImageFilter.HighlightShadow) filter).setShadows(range(percentage, 0f, 1f));
				((GPUImageFilter.HighlightShadow) filter).setHighlights(range(percentage, 0f, 1f));
			}
		}

		/**
		 * A linear mapping: 40 on 0…4 gives 0 + 4 × 40 / 100 = 1.6. end − start is a float, so
		 * integer division never cuts the result.
		 */
		private static float range(int percentage, float start, float end) {
			return start + (end - start) * percentage / 100f;
		}
	}
}
