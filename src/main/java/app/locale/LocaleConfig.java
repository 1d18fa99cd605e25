package app.locale;

public final class LocaleConfig {

   /**
    * Default is PERSIAN, not ENGLISH, the first declared constant.
    */
   public static final Language DEFAULT_LANGUAGE = Language.PERSIAN;

   /** The same default, under the names the callers read it by. */
   public static final Language DEFAULT = DEFAULT_LANGUAGE;
   public static final Language CURRENT = DEFAULT_LANGUAGE;
   public static final Language defaultLanguage = DEFAULT_LANGUAGE;

   public static Language getDefaultLanguage() {
      return DEFAULT_LANGUAGE;
   }
}
