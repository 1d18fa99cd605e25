/*
 * Re-encrypts the data column of the stored quiz items: each item's data is decrypted with
 * DataKeyAesCipher, encrypted again with PrefsKeyAesCipher, Base64-encoded and written back
 * through the quiz DAO. It is a one-argument suspend lambda bound to a ContentRepositoryImpl,
 * whose database it reads, and its body runs straight through without suspending.
 */
package content.course.data;

import android.util.Base64;

import app.content.store.ItemDaoContract;
import app.db.model.DbItem;
import ir.caldenix.content.course.data.datasource.db.ContentDataBase;
import java.util.List;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import security.crypto.ChunkedCipher;
import security.crypto.DataKeyAesCipher;
import security.crypto.PrefsKeyAesCipher;

@DebugMetadata(
    c = "ir.caldenix.content.course.data.ContentRepositoryImpl$encryptItems$2$1",
    f = "ContentRepositoryImpl.kt",
    l = {},
    m = "invokeSuspend"
)
public final class EncryptItemsLambda extends SuspendLambda implements Function1 {
   public final ContentRepositoryImpl repository;

   public EncryptItemsLambda(ContentRepositoryImpl repository, Continuation<? super EncryptItemsLambda> completion) {
      super(1, (Continuation) completion);
      this.repository = repository;
   }

   @Override
   public final Object invoke(Object completion) {
      Continuation continuation = (Continuation) completion;
      // Each call runs a new instance bound to the same repository and the caller's continuation,
      // starting its body with Unit.
      return new EncryptItemsLambda(this.repository, continuation).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure(result);
      ContentDataBase database = this.repository.database;

      // Re-encrypt each stored item's data; items that fail are left as they are.
      for (DbItem item : (List<DbItem>) database.quizDao().getAllItems()) {
         try {
            String plainData = DataKeyAesCipher.INSTANCE.decrypt(item.data);
            ItemDaoContract itemDao = database.quizDao();
            ChunkedCipher cipher = PrefsKeyAesCipher.INSTANCE;
            byte[] bytes = plainData.getBytes();
            // encrypt receives the byte count and the bytes; Base64 flag 2 is NO_WRAP, so the
            // stored string has no line breaks.
            itemDao.updateItem(DbItem.updateItem(item, Base64.encodeToString(cipher.encrypt(bytes.length, bytes), 2)));
         } catch (Exception ignored) {
         }
      }

      // Returns Unit after the loop, however many items failed.
      return Unit.INSTANCE;
   }
}
