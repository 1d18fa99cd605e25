package textsize;

import android.widget.TextView;

import androidx.annotation.RequiresApi;

/** The platform's own auto-size text calls, for views that size their label's text. */
public final class TextSizing {
	private TextSizing() {
	}

	/** TextView's auto-size methods, from API 27. */
	@RequiresApi(27)
	public static final class Api27 {
		private Api27() {
		}

		public static void setAutoSizeTextTypeWithDefaults(TextView view, int type) {
			view.setAutoSizeTextTypeWithDefaults(type);
		}

		public static int getAutoSizeStepGranularity(TextView view) {
			return view.getAutoSizeStepGranularity();
		}

		public static void setAutoSizeTextTypeUniformWithConfiguration(TextView view, int min, int max, int step, int unit) {
			view.setAutoSizeTextTypeUniformWithConfiguration(min, max, step, unit);
		}
	}
}
