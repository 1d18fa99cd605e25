package app.profile.ui;

public final class IntToStringMapper implements Kc.l_2 {
    @Override
    public final Object invoke(Object object) {
        // Expects an Integer; other types throw ClassCastException and null throws
        // NullPointerException.
        return Integer.toString(((Integer) object).intValue());
    }
}
