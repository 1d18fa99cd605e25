package app.routing;

import android.util.Base64;

import app.api.AbortReasonTypeAdapter;
import app.api.AttemptModeTypeAdapter;
import app.api.CodeTypeAdapter;
import app.api.ContentTypeAdapter;
import app.api.ContextTextTypeAdapter;
import app.api.ItemDeserializer;
import app.api.LanguageTypeAdapter;
import app.api.StatusTypeAdapter;
import app.api.TokenTypeAdapter;
import app.api.ValueJsonAdapter;
import app.api.ValueTypeAdapter;
import app.api.WidgetTypeAdapter;
import app.challenge.CompletionMode;
import app.course.ExerciseType;
import app.course.LessonType;
import app.course.StoryType;
import java.sql.Timestamp;
import app.ui.graphics.ArgbColor;
import com.google.gson.ExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import app.dictionary.LeitnerBox;
import app.log2.AbortReason;
import app.model2.ContentType;
import app.model2.Gender;
import app.model.quiz.BaseQuestion;
import app.model.quiz.Question;
import com.google.gson.FieldAttributes;
import app.reminder.ReminderTypeAdapter;
import reminders.ReminderType;
import reminders.RuleConditions;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import util.result.UiText;
import app.time.Day;
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory;
import app.account2.GenderAdapter;
import app.account2.InviteChannel;
import app.account2.InviteChannelAdapter;
import app.account2.ReferrerStatusAdapter;
import app.account2.RegistrationStatus;
import learn.content.Grammar;

import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Holds one shared Gson, built once when the class loads.
 */
public abstract class AppGson {

    public static final Gson gson;

    static {
        // fields annotated with Expose are left out of (de)serialization
        ExclusionStrategy exclusionStrategy = new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                // Expose here is the annotation declared at the end of this class. Fields carrying
                // it are skipped.
                return f.getAnnotation(Expose.class) != null;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        };

        GsonBuilder builder = new GsonBuilder();
        // The same strategy is added for both directions.
        builder.setExclusionStrategies(exclusionStrategy);
        // Null fields are written as explicit JSON null instead of being omitted.
        builder.serializeNulls();

        // Date and Timestamp are registered separately, each for its exact type, so each keeps its
        // own format.
        builder.registerTypeAdapter(Date.class, new DateAdapter());
        builder.registerTypeAdapter(Timestamp.class, new TimestampAdapter());
        builder.registerTypeAdapter(Day.class, new StringifiedAdapter());
        // Registered as a hierarchy adapter, unlike the exact-type registrations around it.
        builder.registerTypeHierarchyAdapter(byte[].class, new ByteArrayBase64Adapter());

        builder.registerTypeHierarchyAdapter(UiText.class, new ContextTextTypeAdapter());
        builder.registerTypeAdapter(StoryType.class, new TokenTypeAdapter());
        builder.registerTypeAdapter(LessonType.class, new ContentTypeAdapter());
        builder.registerTypeAdapter(ExerciseType.class, new LanguageTypeAdapter());
        builder.registerTypeAdapter(app.content.ContentType.class, new StatusTypeAdapter());
        builder.registerTypeAdapter(Gender.class, new ValueTypeAdapter());

        builder.registerTypeAdapter(ContentType.class, new CodeTypeAdapter());
        builder.registerTypeAdapter(Grammar.FontSize.class, new WidgetTypeAdapter());
        builder.registerTypeAdapter(Grammar.Alignment.class, new ValueJsonAdapter());
        builder.registerTypeAdapter(CompletionMode.class, new AttemptModeTypeAdapter());
        builder.registerTypeAdapter(AbortReason.class, new AbortReasonTypeAdapter());
        builder.registerTypeAdapter(LeitnerBox.class, new EnumValueAdapter());
        builder.registerTypeAdapter(Grammar.Item.class, new ItemDeserializer());

        RuntimeTypeAdapterFactory<BaseQuestion> factory = RuntimeTypeAdapterFactory.of(BaseQuestion.class, "type");
        // Lowercasing with Locale.US keeps the label independent of the device locale.
        String label = BaseQuestion.QuestionType.MultiChoice.name().toLowerCase(Locale.US);
        factory.registerSubtype(Question.class, label);
        builder.registerTypeAdapterFactory(factory);

        builder.registerTypeAdapter(ReminderType.class, new ReminderTypeAdapter());
        builder.registerTypeAdapter(RuleConditions.Condition.class, new RuleConditions.ConditionAdapter());
        builder.registerTypeAdapter(ArgbColor.class, new ColorAdapter());

        builder.registerTypeAdapter(app.account2.Gender.class, new GenderAdapter());
        builder.registerTypeAdapter(InviteChannel.class, new InviteChannelAdapter());
        builder.registerTypeAdapter(RegistrationStatus.class, new ReferrerStatusAdapter());

        gson = builder.create();
    }


    /**
     * Dates are written in UTC with second precision, so milliseconds are lost on a round trip.
     */
    public static final class DateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

        public final SimpleDateFormat format;

        public DateAdapter() {
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
            // SimpleDateFormat is not thread-safe, and this one instance is shared by every call
            // through the single Gson.
            synchronized (this) {
                return new JsonPrimitive(format.format(src));
            }
        }

        @Override
        public Date deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            synchronized (this) {
                try {
                    return format.parse(json.getAsString());
                }
                catch (ParseException e) {
                    // An unparseable string yields a null field instead of failing the whole
                    // parse.
                    return null;
                }
            }
        }
    }


    /**
     * Same scheme as DateAdapter, but with millisecond precision. Parsing yields a Timestamp, and
     * a string that does not parse yields null.
     */
    public static final class TimestampAdapter implements JsonSerializer<Date>, JsonDeserializer<Timestamp> {

        public final SimpleDateFormat format;

        public TimestampAdapter() {
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
            synchronized (this) {
                return new JsonPrimitive(format.format(src));
            }
        }

        @Override
        public Timestamp deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            synchronized (this) {
                try {
                    Date date = format.parse(json.getAsString());
                    return date != null ? new Timestamp(date.getTime()) : null;
                }
                catch (ParseException e) {
                    return null;
                }
            }
        }
    }


    public static final class StringifiedAdapter implements JsonSerializer<Day>, JsonDeserializer<Day> {

        private StringifiedAdapter() {
        }

        @Override
        public JsonElement serialize(Day src, Type typeOfSrc, JsonSerializationContext context) {
            synchronized (this) {
                // A round trip depends on Day.parse accepting what Day.toString writes.
                return new JsonPrimitive(src.toString());
            }
        }

        @Override
        public Day deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            synchronized (this) {
                return Day.parse(json.getAsString());
            }
        }
    }


    public static final class ByteArrayBase64Adapter implements JsonSerializer<byte[]>, JsonDeserializer<byte[]> {

        private ByteArrayBase64Adapter() {
        }

        @Override
        public JsonElement serialize(byte[] src, Type typeOfSrc, JsonSerializationContext context) {
            // NO_WRAP writes the Base64 text without line breaks. Decoding uses the same flag.
            String value = Base64.encodeToString(src, Base64.NO_WRAP);
            return new JsonPrimitive(value);
        }

        @Override
        public byte[] deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            return Base64.decode(json.getAsString(), Base64.NO_WRAP);
        }
    }


    public static final class ColorAdapter implements JsonSerializer<ArgbColor>, JsonDeserializer<ArgbColor> {

        @Override
        public JsonElement serialize(ArgbColor src, Type typeOfSrc, JsonSerializationContext context) {
            // Alpha comes first, with two uppercase hex digits per channel. For example, alpha
            // 255, red 0, green 128, blue 255 gives "#FF0080FF". parseHex must accept this form
            // for a round trip.
            String hex = String.format("#%02X%02X%02X%02X", src.getAlpha(), src.getRed(), src.getGreen(), src.getBlue());
            return new JsonPrimitive(hex);
        }

        @Override
        public ArgbColor deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            return ArgbColor.ArgbColorParser.parseHex(json.getAsString());
        }
    }


    /**
     * Maps LeitnerBox to and from its number value. JSON null reads as null, and null is written
     * as null.
     */
    public static final class EnumValueAdapter extends TypeAdapter {

        @Override
        public Object read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            return LeitnerBox.fromValue(in.nextInt());
        }

        @Override
        public void write(JsonWriter out, Object value) throws IOException {
            // Casting null yields null without throwing, so the null check can follow the cast.
            LeitnerBox enumValue = (LeitnerBox) value;
            if (value == null) {
                out.nullValue();
            }
            else {
                out.value(enumValue.getValue());
            }
        }
    }


    /**
     * Runtime retention is required because the exclusion strategy reads this annotation by
     * reflection. It applies to fields only.
     */
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Expose {
    }
}
