package app.data.repository;

import app.glossary.viewmodel.FetchWordByIdContinuation;
import app.glossary.viewmodel.FetchWordCoroutine;
import app.glossary.viewmodel.OpenFlashcardLambda;

import java.util.List;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.SuspendLambda;

/**
 * Интерфейс для репозитория глоссария (GlossaryRepository).
 * <p>
 * Методы с параметром-продолжением — это suspend-функции Kotlin,
 * вызываемые из корутин.
 */
public interface GlossaryRepository {

    /**
     * Ищет слова по запросу.
     *
     * @param query     строка поиска
     * @param strict    строгость поиска
     * @param coroutine корутина для выполнения операции
     */
    Object findWords(String query, boolean strict, SuspendLambda coroutine);

    /**
     * Открывает флеш-карту по заданному слову.
     *
     * @param word                 слово
     * @param callbackContinuation продолжение корутины
     */
    Object openFlashcard(String word, OpenFlashcardLambda callbackContinuation);

    /**
     * Сохраняет флеш-карту.
     *
     * @param continuation продолжение корутины
     */
    Object saveCard(FetchWordCoroutine continuation);

    /**
     * Обновляет данные слова по идентификатору.
     *
     * @param id идентификатор слова
     * @param c  продолжение корутины
     */
    Object updateWordCard(String id, FetchWordByIdContinuation c);

    /**
     * Получает список слов по запросу с постраничным выводом.
     *
     * @param query        строка поиска
     * @param page         номер страницы
     * @param pageSize     размер страницы
     * @param continuation продолжение корутины
     * @return список слов
     */
    Object getWords(String query, int page, int pageSize, ContinuationImpl continuation);

    /**
     * Если true, слова читаются из локальной базы данных, иначе — через веб-сервис.
     */
    boolean isReady();

    /**
     * Возвращает список всех слов.
     */
    List getAllWords();

    /**
     * Удаляет поисковый запрос.
     *
     * @param query запрос для удаления
     * @param c     продолжение корутины
     */
    Object removeSearchQuery(String query, SuspendLambda c);

    /**
     * Сохраняет список карт.
     *
     * @param cards список карт для сохранения
     * @param c     продолжение корутины
     */
    Object saveCards(List cards, ContinuationImpl c);
}
