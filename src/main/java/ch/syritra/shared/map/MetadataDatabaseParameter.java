/*
 * A serializable holder for seven strings: a path, a language and five mountain-sport type values,
 * each set once through the constructor and changeable later through its setter. Nothing is
 * checked or derived, so every getter returns exactly what was last stored, including null.
 * toString joins all seven as name=value pairs in declaration order.
 */
package ch.syritra.shared.map;

import java.io.Serializable;

public final class MetadataDatabaseParameter implements Serializable {
    /**
     * The class is final and cannot be subclassed, so protected here only opens these fields to
     * other classes in the ch.syritra.shared.map package.
     */
    protected String path;
    protected String language;
    protected String bergsportTypeAlpinwandern;
    protected String bergsportTypeHochtouren;
    protected String bergsportTypeKlettern;
    protected String bergsportTypeKlettersteige;
    protected String bergsportTypeSkitour;

    /**
     * Arguments are stored as given, in the order path, language, then the five types; swapping
     * two string arguments compiles silently, because all seven share the String type.
     */
    public MetadataDatabaseParameter(String path, String language, String bergsportTypeAlpinwandern, String bergsportTypeHochtouren, String bergsportTypeKlettern, String bergsportTypeKlettersteige, String bergsportTypeSkitour) {
        this.path = path;
        this.language = language;
        this.bergsportTypeAlpinwandern = bergsportTypeAlpinwandern;
        this.bergsportTypeHochtouren = bergsportTypeHochtouren;
        this.bergsportTypeKlettern = bergsportTypeKlettern;
        this.bergsportTypeKlettersteige = bergsportTypeKlettersteige;
        this.bergsportTypeSkitour = bergsportTypeSkitour;
    }

    public String getBergsportTypeAlpinwandern() {
        return bergsportTypeAlpinwandern;
    }

    public String getBergsportTypeHochtouren() {
        return bergsportTypeHochtouren;
    }

    public String getBergsportTypeKlettern() {
        return bergsportTypeKlettern;
    }

    public String getBergsportTypeKlettersteige() {
        return bergsportTypeKlettersteige;
    }

    public String getBergsportTypeSkitour() {
        return bergsportTypeSkitour;
    }

    public String getLanguage() {
        return language;
    }

    public String getPath() {
        return path;
    }

    public void setBergsportTypeAlpinwandern(String bergsportTypeAlpinwandern) {
        this.bergsportTypeAlpinwandern = bergsportTypeAlpinwandern;
    }

    public void setBergsportTypeHochtouren(String bergsportTypeHochtouren) {
        this.bergsportTypeHochtouren = bergsportTypeHochtouren;
    }

    public void setBergsportTypeKlettern(String bergsportTypeKlettern) {
        this.bergsportTypeKlettern = bergsportTypeKlettern;
    }

    public void setBergsportTypeKlettersteige(String bergsportTypeKlettersteige) {
        this.bergsportTypeKlettersteige = bergsportTypeKlettersteige;
    }

    public void setBergsportTypeSkitour(String bergsportTypeSkitour) {
        this.bergsportTypeSkitour = bergsportTypeSkitour;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        // String concatenation prints a null field as the text null rather than throwing, so this
        // is usable on a partly filled instance. Example: a null language yields "language=null,".
        return "MetadataDatabaseParameter{" +
                "path=" + path + "," +
                "language=" + language + "," +
                "bergsportTypeAlpinwandern=" + bergsportTypeAlpinwandern + "," +
                "bergsportTypeHochtouren=" + bergsportTypeHochtouren + "," +
                "bergsportTypeKlettern=" + bergsportTypeKlettern + "," +
                "bergsportTypeKlettersteige=" + bergsportTypeKlettersteige + "," +
                "bergsportTypeSkitour=" + bergsportTypeSkitour +
                "}";
    }
}
