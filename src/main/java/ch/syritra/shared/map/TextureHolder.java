package ch.syritra.shared.map;

public abstract class TextureHolder {
    public abstract void attachToGLTexture();

    /**
     * true size of the image
     */
    public abstract int getImageWidth();

    /**
     * true size of the image
     */
    public abstract int getImageHeight();

    /**
     * Can differ from the image size, which is why the image-size getters are separate.
     */
    public abstract int getTextureWidth();

    public abstract int getTextureHeight();

    public abstract TextureDownloadStatus getErrorStatus();
}
