// Stands in for the GPU image library's filter classes. No shader runs here: each filter is a
// plain object of its own class, holding only the parameters the app sets.
package jp.co.cyberagent.android.gpuimage;

/**
 * The class body is empty, so its methods for compiling shaders and drawing through OpenGL ES,
 * found in the library's GPUImageFilter, are absent here, and the nested filters only hold the
 * values set on them.
 */
public class GPUImageFilter {

	public static class I1977 extends GPUImageFilter {}
	public static class Amaro extends GPUImageFilter {}
	public static class Brannan extends GPUImageFilter {}
	public static class Earlybird extends GPUImageFilter {}
	public static class Hefe extends GPUImageFilter {}
	public static class Hudson extends GPUImageFilter {}
	public static class Inkwell extends GPUImageFilter {}
	public static class Lomo extends GPUImageFilter {}
	public static class LordKelvin extends GPUImageFilter {}
	public static class Nashville extends GPUImageFilter {}
	public static class Rise extends GPUImageFilter {}
	public static class Sierra extends GPUImageFilter {}
	public static class Sutro extends GPUImageFilter {}
	public static class Toaster extends GPUImageFilter {}
	public static class Valencia extends GPUImageFilter {}
	public static class Walden extends GPUImageFilter {}
	public static class XproII extends GPUImageFilter {}
	public static class Contrast extends GPUImageFilter {}
	public static class Brightness extends GPUImageFilter {}
	public static class Sepia extends GPUImageFilter {}
	public static class Vignette extends GPUImageFilter {}
	public static class ToneCurve extends GPUImageFilter {}
	public static class Lookup extends GPUImageFilter {}
	public static class SobelEdgeDetection extends GPUImageFilter {}
	public static class Sharpen extends GPUImageFilter {}
	public static class Grayscale extends GPUImageFilter {}
	public static class Group extends GPUImageFilter {}
	public static class Posterize extends GPUImageFilter {}
	public static class ColorInvert extends GPUImageFilter {}
	public static class Hue extends GPUImageFilter {}
	public static class Monochrome extends GPUImageFilter {}

	public static class Emboss extends GPUImageFilter {
		public float intensity = 1f;

		public void setIntensity(float intensity) {
			this.intensity = intensity;
		}
	}

	public static class HighlightShadow extends GPUImageFilter {
		public float shadows = 0f;
		public float highlights = 1f;

		public void setShadows(float shadows) {
			this.shadows = shadows;
		}

		public void setHighlights(float highlights) {
			this.highlights = highlights;
		}
	}
}
