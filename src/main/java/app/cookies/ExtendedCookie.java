/*
 * Cookie that also carries a comment, a discard flag and a port list; discard forces expiry, and
 * cloning copies the port array.
 */
package app.cookies;

import cookie.ExtendedMutableCookie;

import java.util.Date;

public class ExtendedCookie extends BasicCookie implements ExtendedMutableCookie {
    private String comment;

    private boolean discard;
    private int[] ports;

    public ExtendedCookie(String name, String value) {
        super(name, value);
    }

    @Override
    public void setComment(final String comment) {
        this.comment = comment;
    }

    @Override
    public boolean isExpired(final Date date) {
        // Once discard is set, the cookie counts as expired for any date, even one before its
        // expiry date.
        return this.discard || super.isExpired(date);
    }

    @Override
    public void setDiscard(final boolean discard) {
        this.discard = discard;
    }

    @Override
    public void setPorts(final int[] ports) {
        this.ports = ports;
    }

    /**
     * Returns the original request port attribute, as a int array, to which
     * the cookie must be sent back.
     */

    @Override
    public int[] getPorts() {
        return ports;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        final ExtendedCookie clone = (ExtendedCookie) super.clone();

        if (this.ports != null) {
            // Copying the array keeps later edits to one cookie's ports from showing up in the
            // other.
            clone.ports = this.ports.clone();
        }
        return clone;
    }

}
