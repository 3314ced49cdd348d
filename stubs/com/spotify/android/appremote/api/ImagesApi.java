// Stand-in for the Spotify App Remote SDK's ImagesApi: any image is a small solid square whose colour
// comes from the image uri.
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

    /** The opaque colour the image with this uri is painted in. */
    public static int colourOf(String raw) {
        return 0xFF000000 | (raw.hashCode() & 0xFFFFFF);
    }
}
