package app.task2;

/**
 * A task that takes no parameters: subclasses write doInBackground() and start it with start().
 */
public abstract class BackgroundTask<Result> extends AsyncTask2<Void, Void, Result> {

    public abstract Result doInBackground();

    @Override
    public final Result doInBackground(Void... params) {
        return doInBackground();
    }
}
