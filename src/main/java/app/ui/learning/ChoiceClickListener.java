/*
 * A single click listener used by three screens, with type choosing how the three untyped
 * references are read. Type 0 closes a Balloon and forwards the click. Type 1 drives a
 * listen-and-select practice button, and any other type drives a fill-in-the-blank one. In both
 * practice cases the button's mode decides whether the click sends the user's answer through a
 * Function1 or advances through a Function0. The casts succeed only if the constructor got objects
 * that match type; a mismatch fails with ClassCastException at click time, not at construction.
 */
package app.ui.learning;

import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import challenge.UserInput;

import com.skydoves.balloon.Balloon;

import ir.caldenix.content.learning.ui.view.PracticeButton;

import app.databinding.FillBlankBinding;
import challengebinding.ListenSelectChallengeBinding;

public final class ChoiceClickListener implements View.OnClickListener {
        public final int type;
        public final Object callback;
        public final Object action;
        public final Object source;

        /**
         * Arguments come in the order source, action, callback, type. What action and callback
         * hold differs per branch of onClick.
         */
        public ChoiceClickListener(Object source, Object action, Object callback, int i) {
            this.type = i;
            this.source = source;
            this.action = action;
            this.callback = callback;
        }

        @Override // android.view.View.OnClickListener
        public final void onClick(View view) {
            PracticeButton practiceButton;
            Object obj = this.callback;
            Object obj2 = this.action;
            Object obj3 = this.source;
            switch (this.type) {
                case 0:
                    Balloon balloon = (Balloon) obj3;
                    // The coach mark's Next button: the balloon goes first, then the listener, if any, gets the button.
                    balloon.dismiss();
                    // With a null action the click only closes the balloon. Otherwise callback is
                    // passed on as the clicked View.
                    if (obj2 != null) {
                        ((View.OnClickListener) obj2).onClick((View) obj);
                    }
                    return;
                case 1:
                    // Here callback is the Function1 that receives the selection and action the
                    // Function0 that advances.
                    ListenSelectChallengeBinding listenSelectBinding = (ListenSelectChallengeBinding) obj3;

                    switch (listenSelectBinding.practiceButton.getMode()) {
                        case CHECK:
                            Number selectedIndex = listenSelectBinding.choiceLayout.getSelectedIndex();
                            // With nothing selected, a CHECK click does nothing, and no answer is
                            // sent.
                            if (selectedIndex != null) {
                                int selectedSelectedIndex = selectedIndex.intValue();
                                // The selected index is wrapped as a Select input and sent through
                                // the callback Function1.
                                UserInput.Select result = new UserInput.Select(selectedSelectedIndex);
                                ((Function1) obj).invoke(result);
                            }
                            break;
                        case NEXT:
                            practiceButton = listenSelectBinding.practiceButton;
                            // The button is disabled before the advance action runs, so another
                            // tap on it cannot trigger the advance a second time.
                            practiceButton.setEnabled(false);

                            ((Function0) obj2).invoke();
                            break;
                        default:
                            break;
                    }
                    return;
                default:
                    // Roles swap in this branch: callback is the Function0 for NEXT and action the
                    // Function1 for CHECK.
                    FillBlankBinding fillBlankBinding = (FillBlankBinding) obj3;
                    PracticeButton.PracticeButtonMode practiceButtonMode = fillBlankBinding.button.getMode();

                    // A mode other than NEXT or CHECK does nothing here.
                    switch (practiceButtonMode) {
                        case NEXT:
                            ((Function0) obj).invoke();
                            break;
                        case CHECK:
                            Function1 listener = (Function1) obj2;
                            // The text is read from the field when the click happens and sent
                            // unchanged, with no trimming or empty check.
                            UserInput.TypeInput userInput = new UserInput.TypeInput(fillBlankBinding.view.getText().toString(), 0);
                            listener.invoke(userInput);
                            break;
                    }
            }
        }
    }
