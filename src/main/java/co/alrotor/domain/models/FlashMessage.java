/*
 * Carries the content of one message: a title, three text lines, an image reference and label, an
 * auto-hide flag and an array of text colours. Values are set only through the constructor and
 * read through getters.
 */
package co.alrotor.domain.models;

public class FlashMessage {

    private String title;
    private String line1;
    private String line2;
    private String line3;
    private String img;
    private String imgLabel;
    private boolean autoHide;
    private int[] textColours;

    public FlashMessage(String title, String line1, String line2, String line3,
                        String img, String imgLabel, boolean autoHide, int[] textColours) {
        this.title = title;
        this.line1 = line1;
        this.line2 = line2;
        this.line3 = line3;
        this.img = img;
        this.imgLabel = imgLabel;
        this.autoHide = autoHide;
        // The colour array is stored by reference, not copied, so changes made by the caller show
        // through the getter.
        this.textColours = textColours;
    }

    public String getTitle() {
        return title;
    }

    public String getLine1() {
        return line1;
    }

    public String getLine2() {
        return line2;
    }

    public String getLine3() {
        return line3;
    }

    public String getImg() {
        return img;
    }

    public String getImgLabel() {
        return imgLabel;
    }

    public boolean isAutoHide() {
        return autoHide;
    }

    public int[] getTextColours() {
        // Returns the same array, so callers can change the stored colours.
        return textColours;
    }
}
