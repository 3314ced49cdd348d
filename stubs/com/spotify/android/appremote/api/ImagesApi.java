// Stand-in for the Spotify App Remote SDK's ImagesApi: any image is a small solid square in its colourOf.
package com.spotify.android.appremote.api;

import android.graphics.Bitmap;

import com.spotify.protocol.client.CallResult;
import com.spotify.protocol.types.Image;
import com.spotify.protocol.types.ImageUri;

public class ImagesApi {

    private final SpotifyAppRemote remote;

    ImagesApi(SpotifyAppRemote remote) {
        this.remote = remote;
    }

    public CallResult<Bitmap> getImage(ImageUri imageUri) {
        return getImage(imageUri, Image.Dimension.SMALL);
    }

    public CallResult<Bitmap> getImage(ImageUri imageUri, Image.Dimension dimension) {
        return remote.call(() -> {
            if (imageUri == null || imageUri.raw == null)
                throw new IllegalArgumentException("No image uri");
            Bitmap bitmap = Bitmap.createBitmap(dimension.value, dimension.value, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colourOf(imageUri.raw));
            return bitmap;
        });
    }

    /**
     * The opaque colour an image of the account is painted in, here and by the Web API stand-in: from its id,
     * given alone or as the end of its uri (spotify:image:id) or url (.../images/id).
     */
    public static int colourOf(String image) {
        return 0xFF000000 | (image.replaceFirst(".*[:/]", "").hashCode() & 0xFFFFFF);
    }
}
