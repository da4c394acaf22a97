package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowView;

/**
 * Stand-in for the phone's display surface, which Robolectric lacks: there a SurfaceView never
 * gets its surface and lockCanvas returns null. Here the surface is created once the view is laid
 * out, destroyed when the view is detached, and lockCanvas draws on a bitmap of the view's size.
 */
@Implements(SurfaceView.class)
public class SurfaceViewShadow extends ShadowView {

	@RealObject
	private SurfaceView realView;

	private final Holder holder = new Holder();

	private volatile Bitmap surface;

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Implementation
	protected void onAttachedToWindow() {
		realView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
			if (surface == null && realView.getWidth() > 0 && realView.getHeight() > 0) {
				surface = Bitmap.createBitmap(realView.getWidth(), realView.getHeight(),
						Bitmap.Config.ARGB_8888);
				for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
					callback.surfaceCreated(holder);
				}
				holder.emitSurfaceChanged(PixelFormat.RGBA_8888, surface.getWidth(),
						surface.getHeight());
			}
		});
		realView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			public void onViewAttachedToWindow(View v) {
			}

			public void onViewDetachedFromWindow(View v) {
				if (surface != null) {
					for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
						callback.surfaceDestroyed(holder);
					}
					surface = null;
				}
			}
		});
	}

	private class Holder extends ShadowSurfaceView.FakeSurfaceHolder {

		@Override
		public Canvas lockCanvas() {
			return lockCanvas(null);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			Bitmap bitmap = surface;
			return bitmap == null ? null : new Canvas(bitmap);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
		}
	}
}
