/*
 * The constructor stores a target and a kind, and invoke() casts both the target and its argument
 * according to kind. Kind 0 expects an Integer and calls updatePromotionFab() on a CourseFragment.
 * Kind 1 expects a Boolean and sets the enabled flag of a holder's PracticeButton.
 */
package app.caldenix.ui;

import kotlin.jvm.functions.Function1;
import android.animation.Animator;

import com.hamrayan.voicerecorder.AudioRecordView;

import app.practice.PracticeButtonHolder;

import ir.caldenix.content.course.ui.CourseFragment;
import ir.caldenix.content.learning.ui.view.PracticeButton;

import java.text.DecimalFormat;

import kotlin.Unit;

// One action class shared by several callers; kind selects what is done with the captured target.
public final class DispatchingAction implements Function1 {
    public final int kind;
    public final Object target;
    public DispatchingAction(Object obj, int kind){
        this.kind = kind;
        this.target = obj;
    }
    @Override
    public Object invoke(Object o){
        switch(kind){
            case 0: {
                // A null argument throws NullPointerException on unboxing, before the fragment is
                // touched.
                int n = ((Integer)o) .intValue(); {
                    DecimalFormat decimalformat = CourseFragment.oneDecimalFormat;
                    ((CourseFragment)target).updatePromotionFab();
                    return Unit.INSTANCE;
                }
            }
            case 1: {
                // The Boolean becomes the enabled flag directly: true enables the button, false
                // disables it.
                boolean bool = ((Boolean)o) .booleanValue();
                ((PracticeButton)((PracticeButtonHolder)target).button) .setEnabled(bool);
                return Unit.INSTANCE;
            }
            default: {
                // Any kind other than 0 or 1, such as 2 or -1, lands here, and it returns whatever
                // AudioRecordView.a returns instead of Unit.INSTANCE.
                return AudioRecordView.a((AudioRecordView)target, (Animator)o);
            }

        }
    }
}
