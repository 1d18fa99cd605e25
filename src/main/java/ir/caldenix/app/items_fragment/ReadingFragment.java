/*
 * Plays a reading lesson's audio sentence by sentence while showing the text in a two-page pager:
 * original text on page 0 and translation on page 1. createView inflates the layout and calls
 * showReading, which gives the player one item for the title (index -1) plus one per sentence,
 * numbered across paragraphs. The adapter then builds each page with one SentenceSpan per sentence
 * in that same order. When the player reports an item, onItemStarted highlights span item.index on
 * both pages and scrolls it into view. A bus subscriber opens a vocabulary dialog when a clicked
 * word matches the lesson's vocabulary list.
 */
package ir.caldenix.app.items_fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;

import d.x.t0;

import app.core.data.DataManager;
import app.core.data.LessonFiles;
import app.core.data.model.Lesson;
import app.core.data.model.item.LessonItem;
import app.core.data.model.item.content.ItemContent;
import app.core.data.model.item.content.ReadingContent;
import app.core.data.model.item.content.VocabularyContent;
import app.core.data.model.item.content.text.PlaybackItem;
import app.core.data.model.item.content.text.ReadingSentence;
import app.core.data.type.ItemType;
import app.core.dialog.VocabularyDialog;
import app.core.media.player.event.WordClick;
import app.core.span.SpanStartComparator;
import app.core.ui.AudioPlayer;
import app.core.ui.AudioPlayerListeners;
import app.core.ui.ToolbarHelper;
import app.core.ui.lesson.LessonItemFragment;
import app.core.util.UiUtils;

import ir.caldenix.app.R;
import ir.caldenix.widget.OverlayImageView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReadingFragment extends LessonItemFragment implements AudioPlayer.Listener, AppBarLayout.OnOffsetChangedListener {
    /**
     * Last vertical offset reported to onOffsetChanged. highlightSentence compares it with the
     * total scroll range to find how much of the app bar is still showing.
     */
    public int appBarOffset = 0;
    /**
     * Index of the highlighted sentence, as returned by page 0. It is -1 for the title or before
     * playback, and the previous and next buttons step from it.
     */
    public int currentIndex = -1;
    /**
     * Set by instantiateItem to the number of sentences on a page. onItemStarted uses it to
     * disable the next button on the last sentence.
     */
    public int sentenceCount = 0;
    public Toolbar toolbar;
    public ReadingContent reading;
    public OverlayImageView backgroundImage;
    public ImageView playButton;
    public ViewPager pager;
    public ImageButton nextButton;
    public ImageButton prevButton;
    public View rootView;
    public SentencePagerAdapter pagerAdapter;
    public View contentAnchor;
    /**
     * Distance from the anchor view's top to the root's bottom. It is measured once after the
     * first layout and used as bottom padding on both pages and in the scroll check.
     */
    public int bottomOffset;
    public CollapsingToolbarLayout collapsingToolbar;
    public AppBarLayout appBar;
    /**
     * Stays null when the lesson has no vocabulary item; onMessageEvent then ignores word clicks.
     */
    public VocabularyContent wordList;

    public Object eventSubscriber = new Object() {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(WordClick.Event event) {
            // The list is matched case-insensitively and the first match wins. The word is passed
            // to the dialog as JSON together with the lesson id.
            if (wordList == null){
                return;
            }

            VocabularyContent.Word word = null;
            for (VocabularyContent.Word w : wordList.words) {
                if (w.word.equalsIgnoreCase(event.word)) {
                    word = w;
                    break;
                }
            }

            if (word == null){
                return;
            }

            Lesson lesson = ReadingFragment.this.lesson;
            VocabularyDialog vocabDialog = new VocabularyDialog();
            Bundle args = new Bundle();
            args.putInt("LessonIdParam", lesson.id);
            args.putString("vocab", DataManager.getGson().toJson(word));
            vocabDialog.setArguments(args);
            vocabDialog.show(getFragmentManager(), "vocab_fragment");
        }
    };

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.button_toggle_text:
                    // Flips between page 0 (original) and page 1 (translation).
                    pager.setCurrentItem(pager.getCurrentItem() == 0 ? 1 : 0);
                    break;

                case R.id.button_play_pause:
                    if (isPlaying(ReadingFragment.this))
                        pausePlayback();
                    else
                        playFrom(-1);
                    break;

                case R.id.button_previous:
                    // From sentence 0 this asks for index -1. onItemStarted keeps the previous
                    // button enabled at index 0 for that reason.
                    playFrom(currentIndex - 1);
                    break;

                case R.id.button_next:
                    playFrom(currentIndex + 1);
                    break;
            }
        }
    };

    public static boolean isPlaying(ReadingFragment readingFragment) {
        return readingFragment.isAudioPlaying();
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            try {
                // The toolbar title follows the page: the title text on page 0, its translation on
                // page 1. Any failure, such as a missing translation, leaves the title unchanged.
                collapsingToolbar.setTitle(position == 0 ? reading.title.text : reading.title.translation.text);
            } catch (Exception ignored) {
            }
        }
    };

    public final void showReading(ItemContent reading_) {
        // Throws ClassCastException if the content is not a reading. createView catches it, and
        // reading then stays null.
        reading = (ReadingContent) reading_;

        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(LessonFiles.of(lesson).getFile(reading.imageFile).getPath());
        } catch (Exception ignored) {
        }

        // Falls back to the category's background when the image file is missing or cannot be
        // decoded. A failed decodeFile gives null; a failed file lookup throws, and the exception
        // is ignored.
        if (bitmap != null)
            backgroundImage.setImageBitmap(bitmap);
        else
            loadBackgroundImage(lessonInfo.category.getBackgroundImageResId(), backgroundImage);

        backgroundImage.getParent().requestLayout();

        collapsingToolbar.setTitle(reading.title.text);

        final SpannableStringBuilder ssb = new SpannableStringBuilder(reading.title.text + "\n");
        ssb.setSpan(new RelativeSizeSpan(1.3f), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        final ArrayList<PlaybackItem> sentences = new ArrayList<>();

        // The title is the first playback item, with index -1. Sentence items follow with indexes
        // 0, 1, 2 and so on, counted across all paragraphs in the same order instantiateItem adds
        // spans. A player item's index is therefore also the position of its span after sorting by
        // start.
        sentences.add(new PlaybackItem(-1, reading.title.start, reading.title.end));

        int i = 0;
        for (List<ReadingSentence> param : reading.paragraphs) {
            for (ReadingSentence sentence : param) {
                sentences.add(new PlaybackItem(i, sentence.start, sentence.end));
                i++;
            }
        }

        preparePlayer(LessonFiles.of(lesson).getFile(reading.audioFile), sentences, false, this);

        setReady(true);
    }

    public void onDestroyView() {
        super.onDestroyView();

        // Undoes the addOnOffsetChangedListener(this) and the bus registration made in createView,
        // so the destroyed view no longer receives offsets or word clicks.
        if (appBar.listeners != null)
            appBar.listeners.remove(this);

        EventBus.getDefault().unregister(eventSubscriber);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_reading_page, container, false);

        appBar = (AppBarLayout) rootView.findViewById(R.id.app_bar);
        collapsingToolbar = rootView.findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setCollapsedTitleTypeface(UiUtils.Font.DEFAULT.getTypeface());
        collapsingToolbar.setExpandedTitleTypeface(UiUtils.Font.DEFAULT_BOLD.getTypeface());
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(v -> getActivity().onBackPressed());


        backgroundImage = (OverlayImageView) rootView.findViewById(R.id.background_image);
        appBar.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            // Fades the header image as the app bar moves. For example, getY() of -150 with a
            // scroll range of 300 gives a percent of -0.5 and an alpha of 1 - 1/3 = 2/3. getY() of
            // 0 gives full alpha.
            float percent = appBar.getY() / appBarLayout.getTotalScrollRange();
            backgroundImage.setAlpha(percent * 2f / 3f + 1f);
        });

        playButton = (ImageView) rootView.findViewById(R.id.button_play_pause);
        prevButton = (ImageButton) rootView.findViewById(R.id.button_previous);
        nextButton = (ImageButton) rootView.findViewById(R.id.button_next);

        UiUtils.tint(playButton, R.color.error_color);
        UiUtils.tint(prevButton, R.color.error_color);
        UiUtils.tint(nextButton, R.color.error_color);

        playButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        prevButton.setOnClickListener(clickListener);
        rootView.findViewById(R.id.button_toggle_text).setOnClickListener(clickListener);

        pager = (ViewPager) rootView.findViewById(R.id.view_pager);
        contentAnchor = rootView.findViewById(R.id.vertical_centerp);

        pager.addOnPageChangeListener(pageChangeListener);

        // showReading must run before the adapter is attached, because instantiateItem reads
        // reading.paragraphs. If loading fails, reading stays null and the pager gets no adapter.
        try {
            showReading(lessonLoader.getContent());
        } catch (Exception e) {
            e.printStackTrace();
        }

        pagerAdapter = new SentencePagerAdapter(getContext());
        if (reading != null)
            pager.setAdapter(pagerAdapter);
        appBar.addOnOffsetChangedListener(this);

        EventBus.getDefault().register(eventSubscriber);

        try {
            DataManager dataManager = DataManager.getInstance();
            LessonItem vocabularyItem = null;
            // If no row matches, vocabularyItem is null. The call on it then throws, that
            // exception is ignored by the outer catch, and wordList remains null.
            try {
                vocabularyItem = (LessonItem) dataManager.getDatabaseHelper(lesson).getDao(LessonItem.class).queryBuilder()
                        .where().eq("item_type", ItemType.Vocabulary2).queryForFirst();
            } catch (SQLException ignored) {
            }
            wordList = (VocabularyContent) vocabularyItem.getContent();
        } catch (Exception ignored) {
        }

        contentAnchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so the measurement runs only after the first layout
                // pass.
                contentAnchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                bottomOffset = rootView.getBottom() - contentAnchor.getTop();

                if (pagerAdapter == null)
                    return;

                // getPage creates a page that does not exist yet, so both pages get the padding
                // even before the pager has instantiated them.
                pagerAdapter.getPage(0).refreshBottomPadding();
                pagerAdapter.getPage(1).refreshBottomPadding();
            }
        });

        return rootView;
    }

    @Override
    public void onPlaybackStarted() {
        playButton.setImageResource(R.drawable.ic_pause_48dp);

        prevButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);

        rootView.setKeepScreenOn(true);
    }

    @Override
    public void onPlaybackStopped(boolean completed) {
        playButton.setImageResource(R.drawable.ic_play_arrow_48dp);
        rootView.setKeepScreenOn(false);
    }

    @Override
    public void onItemStarted(PlaybackItem item) {
        if (pagerAdapter != null) {
            // Both pages highlight the same index. Only page 0's result is kept, and it equals
            // item.index once the highlight is applied.
            currentIndex = pagerAdapter.getPage(0).highlightSentence(item.index);
            pagerAdapter.getPage(1).highlightSentence(item.index);
        }

        // With 5 sentences, index 4 disables next. Index -1 (the title) disables previous, while
        // index 0 leaves it enabled so the title can be replayed.
        nextButton.setEnabled(currentIndex < sentenceCount - 1);
        prevButton.setEnabled(currentIndex >= 0);
    }

    @Override
    public void onItemFinished(PlaybackItem item) {
        AudioPlayerListeners.onItemFinished(this, item);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        appBarOffset = verticalOffset;
    }

    public class SentenceView extends NestedScrollView {
        public Spannable text;
        /**
         * Index of the span currently drawn with the accent color, or -1 when none is.
         */
        public int highlightedIndex = -1;
        public TextView textView;

        public SentenceView(Context context) {
            super(context, null, 0);

            setClipToPadding(false);
            FrameLayout.inflate(context, R.layout.fragment_reading_reading_text, this);
            textView = (TextView) findViewById(R.id.reading_text_view);
            textView.setMovementMethod(LinkMovementMethod.getInstance());

            setClipToPadding(false);
            setClipChildren(false);
        }

        public int highlightSentence(int index) {
            // Spans are sorted by start so that array position i is sentence i, matching the
            // playback index.
            final SentenceSpan[] spans = text.getSpans(0, text.length(), SentenceSpan.class);
            Arrays.sort(spans, new SpanStartComparator(text));

            // When the index is already highlighted, the method returns it without changing spans
            // or scrolling.
            if (highlightedIndex == index)
                return highlightedIndex;

            // A BackgroundColorSpan's color cannot be changed, so the old span is replaced at the
            // same range by one with color 0, which as ARGB is fully transparent.
            if (highlightedIndex >= 0 && highlightedIndex < spans.length) {
                SentenceSpan span = spans[highlightedIndex];
                int start = text.getSpanStart(span);
                int end = text.getSpanEnd(span);
                text.removeSpan(span);
                text.setSpan(new SentenceSpan(span.sentence), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            highlightedIndex = index;
            // Indexes outside the spans, such as -1 for the title, only clear the previous
            // highlight and skip the scroll.
            if (highlightedIndex >= 0 && highlightedIndex < spans.length) {
                SentenceSpan span = spans[highlightedIndex];
                int start = text.getSpanStart(span);
                int end = text.getSpanEnd(span);
                text.removeSpan(span);
                text.setSpan(
                        new SentenceSpan(span.sentence, UiUtils.getColor(R.color.accent_color)),
                        start,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                Layout textLayout = textView.getLayout();
                int line = textLayout.getLineForOffset(end);
                int[] textViewLocation = new int[2];
                textView.getLocationOnScreen(textViewLocation);
                int textViewTop = textViewLocation[1] + textView.getTotalPaddingTop();

                // Positive when the bottom of the sentence's last line falls within bottomOffset
                // of the screen bottom or past it. For example, a text top of 400, a line bottom
                // of 1500, a bottomOffset of 200 and a screen height of 1920 give 180.
                int verticalOffset = textViewTop + textLayout.getLineBottom(line) + bottomOffset - UiUtils.getScreenSize(getContext()).y;
                if (verticalOffset > 0) {
                    // The app bar's visible height. With a range of 300 and an offset of -200, 100
                    // px remain. Collapsing the bar gains that space, so only the rest (80 in the
                    // example above) is scrolled.
                    int toolbarVisibility = appBar.getTotalScrollRange() - Math.abs(appBarOffset);
                    if (toolbarVisibility > 0) {
                        appBar.setExpanded(false, true, true);
                        verticalOffset -= toolbarVisibility;
                    }
                    if (verticalOffset > 0)
                        scrollBy(0, verticalOffset);
                } else {
                    line = textLayout.getLineForOffset(start);
                    textViewTop = textViewLocation[1] + textView.getTotalPaddingTop();
                    double lineTop = textViewTop + textLayout.getLineTop(line);
                    // When the sentence starts above 1.5 toolbar heights, the view scrolls up to
                    // that limit. For example, with a toolbar of 112 the limit is 168, and a line
                    // top of 100 scrolls by -68.
                    double topLimit = 1.5 * toolbar.getHeight();
                    if (lineTop < topLimit)
                        scrollBy(0, (int) (lineTop - topLimit));
                }
            }

            return highlightedIndex;
        }

        public final void refreshBottomPadding() {
            // The bottom padding lets the end of the text scroll clear of the region below the
            // anchor. Clipping to padding is off, so text stays drawn in that padded area.
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), bottomOffset);
        }
    }

    public class SentencePagerAdapter extends PagerAdapter {
        public SparseArray<SentenceView> pages;
        public Context context;

        public SentencePagerAdapter(Context context) {
            this.context = context;
            pages = new SparseArray<>(2);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SentenceView pageView = getPage(position);
            container.addView(pageView);

            final SpannableStringBuilder ssb = new SpannableStringBuilder();
            int s = 0;
            ArrayList<PlaybackItem> items = new ArrayList<>();
            // Each sentence gets one SentenceSpan over its text. Paragraphs end with a newline,
            // and one more newline ends the page. The PlaybackItem list built here is only used
            // for its size.
            for (List<ReadingSentence> paragraph : reading.paragraphs) {
                for (ReadingSentence item : paragraph) {
                    final int start = ssb.length();
                    ssb.append(t0.R("<text>" + (position == 0 ? item.text : item.translation.text) + "</text>"));
                    ssb.setSpan(new SentenceSpan(item), start, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    items.add(new PlaybackItem(s, item.start, item.end));
                    s++;
                }

                ssb.append("\n");
            }

            ssb.append("\n");

            sentenceCount = items.size();

            // BufferType.SPANNABLE makes getText return a Spannable. highlightSentence can then
            // swap spans on it, and the shown text updates.
            pageView.textView.setText(ssb, TextView.BufferType.SPANNABLE);
            pageView.text = (Spannable) pageView.textView.getText();

            return pageView;
        }

        public final SentenceView getPage(int position) {
            // Pages are cached by position. Re-instantiating a page reuses the same view and
            // rebuilds its text.
            SentenceView pageView = pages.get(position);
            if (pageView == null) {
                pageView = new SentenceView(context);
                pages.put(position, pageView);
            }

            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public static class SentenceSpan extends BackgroundColorSpan {
        public ReadingSentence sentence;

        public SentenceSpan(ReadingSentence sentence) {
            // Color 0 draws no background; this form marks a sentence that is not highlighted.
            super(0);
            this.sentence = sentence;
        }

        public SentenceSpan(ReadingSentence sentence, int color) {
            super(color);
            this.sentence = sentence;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar is set up again on each resume, in addition to any setup done elsewhere.
        ToolbarHelper.setup(this.getActivity(), toolbar);
    }
}
