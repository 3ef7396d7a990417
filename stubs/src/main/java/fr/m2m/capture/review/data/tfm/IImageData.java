// Stand-in for the host's review API: a TFM image.
package fr.m2m.capture.review.data.tfm;

import java.util.List;

public interface IImageData {

    float getHeight();

    float getWidth();

    List<IPixelData> getPixels();
}
