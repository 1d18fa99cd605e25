package app.rpc

import android.os.Bundle
import android.util.Log
import app.restore.WordExercise
import com.google.android.gms.tasks.Task
import app.tasks2.ResultConverter
import app.util2.isUpperCaseAt
import app.util2.toLowerCaseAscii
import app.course.Story
import app.db.model.DbStory
import names.FqName
import names.MemberScope
import reflect.AnnotationClassIds
import reflect.AnnotationWrapper
import java.io.IOException
import flows.Scope
import handlers.ResultHandler

/**
 * Converter that passes successful Bundle results through and turns failures into IOException;
 * apply returns its argument unchanged.
 */
internal object RpcUtils : ResultConverter<Bundle, Bundle>, ResultHandler {

    /**
     * Вызывает [receiver] с [from]; если он бросает исключение, [from] добавляется к нему как подавленное.
     */
    @JvmStatic
    suspend fun Scope.withSuppressed(
        receiver: suspend Scope.(Throwable?) -> Unit,
        from: Throwable?
    ) {
        try {
            receiver.invoke(this, from)
        } catch (e: Throwable) {
            // The identity check is needed because Throwable.addSuppressed throws
            // IllegalArgumentException when an exception is added to itself.
            from?.apply {
                if (this !== e) {
                    e.addSuppressed(this)
                }
            }
            // The receiver's exception is the one rethrown. When the receiver returns normally,
            // from is not thrown here.
            throw e
        }
    }

    @JvmStatic
    @Throws(WordExercise::class)
    fun check(message: String?, flag: Boolean) {
        // Throws only when flag is false. message may be null.
        if (!flag) throw WordExercise.create(message, null)
    }
    
    /**
     * Находит аннотацию в коллекции по [tag]-у.
     *
     * @param tag Полное имя класса аннотации
     */
    @JvmStatic
    fun Array<Annotation>.getAnnotation(tag: FqName): AnnotationWrapper? {
        for (annotation in this) {
            // Matches by the fully qualified name of the annotation class. The first match wins,
            // and an empty array gives null.
            if (AnnotationClassIds.classIdOf(annotation.annotationClass.java)
                    .asSingleFqName() == tag
            ) {
                return AnnotationWrapper(annotation)
            }
        }

        return null
    }
    
    /**
     * Преобразует массив аннотаций в [ArrayList] [AnnotationWrapper]
     * @param array Массив аннотаций
     */
    @JvmStatic
    fun arrayListOfAnnotationWrappers(array: Array<Annotation>) = array.mapTo(
        ArrayList(array.size)
    ) { AnnotationWrapper(it) }
    
    /**
     * Отрезает [prefix] от имени [name]. Возвращает null, если имя специальное, не начинается с [prefix],
     * совпадает с ним или за префиксом идёт строчная латинская буква.
     * С [withPrefix] он ставится на место префикса; иначе при [toLowerCase] начало остатка
     * переводится в нижний регистр.
     */
    @JvmStatic
    fun removePackagePrefix(
        name: MemberScope,
        prefix: String,
        toLowerCase: Boolean = true,
        withPrefix: String? = null
    ): MemberScope? {
        if (name.isRoot) {
            return null
        }
    
        val identifier = name.asString()
        
        when {
            !identifier.startsWith(prefix) -> return null
            // A name that is exactly the prefix has no remainder, so it yields null.
            identifier.length == prefix.length -> return null
            // A lowercase letter after the prefix means the prefix runs into a longer word:
            // "getter" with prefix "get" yields null. Digits and other characters pass.
            identifier[prefix.length] !in 'a'..'z' -> when {
                withPrefix != null -> return MemberScope.identifier(
                    withPrefix + identifier.removePrefix(prefix)
                )
                // Returns the remainder after the prefix as it is, with no lowercasing.
                !toLowerCase -> return MemberScope.identifier(identifier.removePrefix(prefix))
                else -> identifier.removePrefix(prefix).run {
                    val new = when {
                        isNotEmpty()
                            && isUpperCaseAt(0, this)
                        -> when {
                            // A leading run of capitals is lowercased except its last capital,
                            // which starts the next word: "URLValue" becomes "urlValue". An
                            // all-capital "URL" becomes "url".
                            length != 1
                                && isUpperCaseAt(1, this)
                            -> indices.firstOrNull { index ->
                                !isUpperCaseAt(index, this)
                            }?.let { index ->
                                val end = index - 1
                                toLowerCaseAscii(substring(0, end)) + substring(end)
                            }
                                // Все буквы заглавные
                                ?: toLowerCaseAscii(this)

                            // Первую букву в нижний регистр
                            isNotEmpty()
                                && this[0] in 'A'..'Z'
                            -> this[0].lowercaseChar() + substring(1)

                            else -> this
                        }
                        else -> this
                    }

                    // A result that is not a valid package name yields null.
                    if (MemberScope.isValidPackageName(new)) return MemberScope.identifier(new)
        
                    return null
                }
            }
        }

        return null
    }
    
    @JvmStatic
    fun DbStory.asEntity() = Story(
        id = id,
        lessonId = lessonId,
        type = type,
        titleSl = titleSl,
        titleTl = titleTl,
        subtitleSl = subtitleSl,
        subtitleTl = subtitleTl,
        passTime = passTime,
        listOrder = listOrder
    )
    
    /** @return the value itself if it is a [CharSequence], else its [toString] */
    @JvmStatic
    fun Any.asCharSequence(): CharSequence = this as? CharSequence ?: toString()

    override fun apply(o: Any?): Any? = o

    @Throws(IOException::class)
    override fun convert(result: Task<Bundle>): Bundle? {
        if (result.isSuccessful) {
            return result.result
        }
        // The failure is logged only when the "Rpc" tag is loggable at DEBUG. The exception is
        // thrown either way.
        if (Log.isLoggable("Rpc", Log.DEBUG)) {
            Log.d("Rpc", "Error making request: ${result.exception}")
        }
        // The result's exception is kept as the cause. A successful result may still return null.
        throw IOException("SERVICE_NOT_AVAILABLE", result.exception)
    }
}
