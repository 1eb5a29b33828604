/*
 * Plain holder for one string value, with no Gson annotations.
 */
package invitation.maker.invitationcardmaker.config;

public class Label {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
