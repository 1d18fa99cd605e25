package app.locale;

public final class LocaleConfig {

   /**
    * Default is PERSIAN, not ENGLISH, the first declared constant.
    */
   public static final Language DEFAULT_LANGUAGE = Language.PERSIAN;
}
