/*
 * Lists the content API versions the client knows, each pairing a short code such as "sv-4" with a
 * free-text description of what that version supports. Only the codes in supportedVersions are
 * offered as accepted, and that list holds SV6's code alone, so SV4 and SV5 stay defined but
 * unlisted.
 */
package content.course.data;

import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ContentApiVersion {
   SV4(
      "sv-4",
      "Supports all data models in Content API v1"
   ),
   SV5(
      "sv-5",
      "Supports SV4 + vocabulary_v1"
   ),
   /**
    * The description is a multi-line text block that keeps its leading newline and indentation and
    * lists the unit and challenge types this version supports; getDescription returns it exactly
    * as written.
    */
   SV6(
      "sv-6",
      "\n            Supported units: \n                practice_v1, vocabulary_v1, review_v1,\n                conversation, ShortStory, AnimationLearning, ConversationPractice, Speaking\n            Supported challenges: \n                vocab_v1,\n                select_v1, listen_select_v1, select_complete_v1,\n                listen_select_complete_v1, select_definition_v1, select_comprehension_v1, listen_select_comprehension_v1,\n                match_v1, listen_match_v1,\n                tap_complete_v1, listen_tap_complete_v1, tap_compose_v1, listen_tap_compose_v1,\n                type_v1, type_word_v1, type_complete_v1, listen_type_complete_v1, listen_type_word_v1,\n                speak_v1\n        "
   );

   private static final EnumEntries<ContentApiVersion> ENTRIES = EnumEntriesKt.enumEntries(values());

   public static final ContentApiVersion.Companion Companion = new ContentApiVersion.Companion();
   /**
    * Declared after the constants, so SV6 and its code are already set when this list is built; it
    * holds the single value "sv-6".
    */
   public static final List<String> supportedVersions = CollectionsKt.listOf(SV6.code);
   private final String code;
   private final String description;

   private ContentApiVersion(String code, String description) {
      this.code = code;
      this.description = description;
   }

   public static EnumEntries<ContentApiVersion> getEntries() {
      return ENTRIES;
   }

   public static final List<String> getSupportedVersions() {
      return supportedVersions;
   }

   public final String getCode() {
      return code;
   }

   public final String getDescription() {
      return description;
   }

   public static final class Companion {
   }
}
