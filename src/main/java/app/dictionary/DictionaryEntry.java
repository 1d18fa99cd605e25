/*
 * Holds one dictionary entry as Gson reads it: a definition, translations, examples, phonetics,
 * synonyms, part-of-speech labels and inflected forms. Pronunciation pairs text with audio,
 * Phonetic and Example extend it, and Translation holds texts. Some getters pick the first usable
 * piece and skip null or empty parts. Raw getters return arrays as read, which may be null.
 * getPartsOfSpeech maps the free-form labels to PartOfSpeech through its keyword lists.
 */
package app.dictionary;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;
import java.util.stream.Stream;

public class DictionaryEntry implements Serializable {
	
	@com.google.gson.annotations.SerializedName("id")
	private String id;
	
	@com.google.gson.annotations.SerializedName("definition")
	private Pronunciation definition;
	
	@com.google.gson.annotations.SerializedName("translations")
	private DictionaryEntry.Translation[] translations;
	
	@com.google.gson.annotations.SerializedName("examples")
	private Example[] examples;
	
	@com.google.gson.annotations.SerializedName("synonyms")
	private String[] synonyms;
	
	@com.google.gson.annotations.SerializedName("antonyms")
	private String[] antonyms;
	
	@com.google.gson.annotations.SerializedName("keywords")
	private String[] keywords;
	
	@com.google.gson.annotations.SerializedName("phonetics")
	private Phonetic[] phonetics;
	
	@com.google.gson.annotations.SerializedName("singular")
	private String singular;
	
	@com.google.gson.annotations.SerializedName("plural")
	private String plural;
	
	@com.google.gson.annotations.SerializedName("superlative")
	private String superlative;
	
	@com.google.gson.annotations.SerializedName("comparative")
	private String comparative;
	
	@com.google.gson.annotations.SerializedName("part_of_speeches")
	private String[] partOfSpeeches;
	
	@com.google.gson.annotations.SerializedName("past_participle")
	private String pastParticiple;
	
	@com.google.gson.annotations.SerializedName("past_tense")
	private String pastTense;
	
	@com.google.gson.annotations.SerializedName("first_person_singular")
	private String firstPersonSingular;
	
	@com.google.gson.annotations.SerializedName("second_person_singular")
	private String secondPersonSingular;
	
	@com.google.gson.annotations.SerializedName("third_person_singular")
	private String thirdPersonSingular;
	
	@com.google.gson.annotations.SerializedName("present_participle")
	private String presentParticiple;
	
	@com.google.gson.annotations.SerializedName("negative_short_form")
	private String negativeShortForm;
	
	/**
	 * Gson creates instances through this private constructor and fills the fields by reflection.
	 */
	private DictionaryEntry() {
	}
	
	public final String getAudio() {
		// Null when there is no definition, otherwise the definition's audio, which may itself be
		// null.
		return this.definition != null ? this.definition.getAudio() : null;
	}
	
	/**
	 * Returns the same object as getDefinition.
	 */
	public final Pronunciation getText() {
		return this.definition;
	}
	
	public final Example[] getExamples() {
		return examples;
	}
	
	public final Pronunciation getDefinition() {
		return definition;
	}
	
	/**
	 * The part-of-speech tags as given, e.g. "n" or "adj"; empty when there are none.
	 */
	public final String[] getLabels() {
		return partOfSpeeches != null ? partOfSpeeches : new String[0];
	}
	
	public final Example getFirstExample() {
		// Null both when examples is absent and when it is an empty array.
		return this.examples != null && this.examples.length > 0 ? this.examples[0] : null;
	}
	
	public final String getFirstPersonSingular() {
		return firstPersonSingular;
	}
	
	public final String getId() {
		return id;
	}
	
	public final String getComparative() {
		return comparative;
	}
	
	/**
	 * Null when the entry lists no synonyms.
	 */
	public final String[] getSynonyms() {
		return synonyms;
	}
	
	public final String[] getKeywords() {
		return keywords;
	}
	
	public final String getNegativeShortForm() {
		return negativeShortForm;
	}
	
	public final PartOfSpeech[] getPartsOfSpeech() {
		// from returns UNKNOWN rather than null, so the nonNull filter drops nothing and there is
		// one result per label. For example, labels n, Adj, xyz give NOUN, ADJECTIVE, UNKNOWN.
		// Labels must be non-null because from calls equalsIgnoreCase on them.
		return Stream.of(getLabels()).map(PartOfSpeech::from).filter(Objects::nonNull).toArray(PartOfSpeech[]::new);
	}
	
	public final String getPastParticiple() {
		return pastParticiple;
	}
	
	public final String getPastTense() {
		return pastTense;
	}
	
	public final Phonetic getFirstPhonetic() {
		// Takes the first phonetic in array order whose text is non-empty. It is null when
		// phonetics is absent or no phonetic has text, as when every phonetic carries only audio.
		return phonetics == null ? null : Stream.of(phonetics).filter(phonetic -> phonetic.getText() != null && !phonetic.getText().isEmpty()).findFirst().orElse(null);
	}
	
	public final Phonetic[] getPhonetics() {
		return phonetics;
	}
	
	public final String getPlural() {
		return plural;
	}
	
	public final String getPresentParticiple() {
		return presentParticiple;
	}
	
	public final String getSecondPersonSingular() {
		return secondPersonSingular;
	}
	
	public final String getSingular() {
		return singular;
	}
	
	public final String getSuperlative() {
		return superlative;
	}
	
	public final String getThirdPersonSingular() {
		return thirdPersonSingular;
	}
	
	/**
	 * The translations of the entry; empty when it has none.
	 */
	public final Translation[] getTranslations() {
		return translations != null ? translations : new Translation[0];
	}
	
	/**
	 * Unlike getTranslations, this returns null rather than an empty array, both when translations
	 * is absent and when no translation has any text. Otherwise it returns the texts of the first
	 * translation that has some.
	 */
	public final String[] getFirstTranslationTexts() {
		if (this.translations != null) {
			final Translation first = Stream.of(this.translations).filter(translation -> translation.texts != null && translation.texts.length > 0).findFirst().orElse(null);
			if (first != null) return first.getTexts();
		}
		return null;
	}
	
	/**
	 * from compares these keyword lists case-insensitively. UNKNOWN has none, so it comes back
	 * only as the fallback.
	 */
	public enum PartOfSpeech {
		UNKNOWN,
		VERB("v", "verb", "mv", "mo v", "aux v"),
		NOUN("n", "noun", "no."),
		ADJECTIVE("adj", "adjective", "superl adj", "comp adj"),
		ADVERB("adv", "adverb"),
		PRONOUN("pron", "pronoun"),
		DETERMINER("det", "determiner"),
		PREPOSITION("prep", "prep.", "preposition"),
		CONJUNCTION("conj", "conjunction"),
		INTERJECTION("int", "interj", "interjection"),
		EXCLAMATION("excl", "exclam", "exclamation"),
		PREDETERMINER("predet", "predeterminer"),
		NUMBER("number");
		
		private final String[] keywords;
		
		PartOfSpeech(String... keywords) {
			this.keywords = keywords;
		}
		
		/**
		 * Scans constants in declaration order and returns the first with a keyword equal to str
		 * ignoring case, so a keyword listed twice goes to the earlier constant. str must be
		 * non-null.
		 */
		public static PartOfSpeech from(String str) {
			for (final PartOfSpeech posd : values()) {
				for (String pos : posd.keywords) {
					if (str.equalsIgnoreCase(pos)) {
						return posd;
					}
				}
			}
			return UNKNOWN; //tag is not in list
		}
		
		@Override
		public final String toString() {
			// Gives the lower-case constant name, such as noun or adjective, not one of its
			// keywords.
			return this.name().toLowerCase();
		}
	}
	
	/**
	 * Text with an audio reference; each stays null when the JSON omits it.
	 */
	public static class Pronunciation implements Serializable {
		@com.google.gson.annotations.SerializedName("text")
		private String text;
		
		@com.google.gson.annotations.SerializedName("audio")
		private String audio;
		
		public final String getAudio() {
			return audio;
		}
		
		public final String getText() {
			return text;
		}
	}
	
	/**
	 * getFirstPhonetic only selects a phonetic whose inherited text is non-empty.
	 */
	public static class Phonetic extends Pronunciation implements Serializable {
		@com.google.gson.annotations.SerializedName("accent")
		private String accent;
		
		public final String getAccent() {
			return accent;
		}
	}
	
	/**
	 * An example sentence whose text and audio come from Pronunciation, with its own translations.
	 */
	public static class Example extends Pronunciation implements Serializable {
		@com.google.gson.annotations.SerializedName("translations")
		private Translation[] translations;
		
		public final Translation[] getTranslations() {
			return translations;
		}
		
		/**
		 * Uses the same rule as the entry-level method: null when translations is absent or none
		 * has texts.
		 */
		public final String[] getFirstTranslationTexts() {
			if (this.translations == null) return null;
			final Translation first = Stream.of(this.translations).filter(translation -> translation.texts != null && translation.texts.length > 0).findFirst().orElse(null);
			return first != null ? first.getTexts() : null;
		}
	}
	
	/**
	 * language is read from JSON but has no getter here.
	 */
	public static class Translation implements Serializable {
		@com.google.gson.annotations.SerializedName("language")
		private String language;
		
		@com.google.gson.annotations.SerializedName("texts")
		private String[] texts;
		
		public final String[] getTexts() {
			return texts;
		}
		
		/**
		 * The texts as one line, separated by Arabic commas; empty when there are none.
		 */
		public final String getTitle() {
			return texts != null ? String.join("\u060c ", texts) : "";
		}
	}
}
