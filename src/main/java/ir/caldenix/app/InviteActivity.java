/*
 * Shows an InviteFragment inside a frame view built in code, after the base activity's setup and
 * the theme are applied, and places it through a fragment transaction that carries two custom
 * animation resources.
 */
package ir.caldenix.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.karumi.dexter.R;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import i.a.c.BaseActivity;
import i.a.c.InviteFragment;
import i.a.c.ThemeUtils;

public class InviteActivity extends BaseActivity {

	public FragmentManager fragmentManager;

	/**
	 * Static helper so callers only need a Context to open this screen, with no extras in the
	 * intent.
	 */
	public static void start(Context context) {
		context.startActivity(new Intent(context, InviteActivity.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeUtils.applyTheme(this, theme);

		fragmentManager = getSupportFragmentManager();
		// The frame is built in code and given the container id so the transaction below can refer
		// to it by that id.
		FrameLayout fragmentFrame = new FrameLayout(this);
		fragmentFrame.setId(R.id.container);
		setContentView(fragmentFrame);
		FragmentTransaction transaction;
		transaction = new BackStackRecord(fragmentManager);
		transaction.setCustomAnimations(2130837513, 2130837514);
		transaction.j(R.id.container, new InviteFragment());
		transaction.e();
	}

}
