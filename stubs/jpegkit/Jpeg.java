/*
 * Stand-in for JpegKit's Jpeg (JpegKit is served by no registry). It rotates a JPEG by decoding it,
 * turning the bitmap with a Matrix and encoding it again.
 */
package jpegkit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

public class Jpeg {
    private Bitmap bitmap;

    public Jpeg(byte[] jpeg) {
        bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (bitmap == null) {
            throw new IllegalArgumentException("not a JPEG image");
        }
    }

    /** Turns the picture clockwise by the given degrees. */
    public void rotate(int degrees) {
        if (degrees % 360 == 0) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        bitmap.recycle();
        bitmap = rotated;
    }

    public byte[] getJpegBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    public void release() {
        bitmap.recycle();
    }
}
