package ir.caldenix.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ir.caldenix.data.UserSession;

/**
 * Starts a sync when an account exists, then opens the lessons screen once creation completes and
 * finishes, so back does not return to the splash.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (UserSession.getInstance().account != null) {
            UserSession.getInstance().getConnector().sync();
        }
    }

    @SuppressWarnings("all")
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        startActivity(new Intent(this, LessonsActivity.class));
        finish();
    }
}
