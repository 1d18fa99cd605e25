/*
 * Shows a book's table of contents as a fragment under a toolbar, coloured from the reader's
 * current theme. onCreate chooses night mode, background and toolbar colours from that theme, then
 * passes the book name and optional chapter from the launching intent to the fragment, adding it
 * only on first creation. onPostCreate applies immersive mode and bottom inset padding once the
 * views exist.
 */
package com.gallelio.ui.folio.activity

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.gallelio.R
import app.image.loader.WindowInsetsUtils
import app.profile.ui.NavigationClickListener
import app.reading.ReaderConfig
import app.reading.Theme
import databinding.TableOfContentBinding
import app.textselection.applyBottomInsetPadding
import fragments.TableOfContentFragment
import drawables.AlternativeAnswer

class TableOfContentActivity : AppCompatActivity() {

    private lateinit var binding: TableOfContentBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        val themeConfig = ReaderConfig.getInstance().currentTheme()
        // Night mode is set before super.onCreate so it applies when the activity is created; 2
        // and 1 are AppCompatDelegate's MODE_NIGHT_YES and MODE_NIGHT_NO.
        delegate.localNightMode = if (themeConfig == Theme.DARK) 2 else 1
        super.onCreate(savedInstanceState)

        binding = TableOfContentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val navListener = NavigationClickListener(this, 2)
        binding.toolbar.setNavigationOnClickListener(navListener)

        window.decorView.rootView
            .setBackgroundColor(themeConfig!!.backgroundColor)

        val bg = AlternativeAnswer.tintedDrawable(
            this,
            R.drawable.bg_nodpi,
            themeConfig.backgroundColor
        )
        binding.appBarLayout.background = bg

        val item = binding.toolbar.menu.findItem(R.id.copy)
        if (themeConfig == Theme.DARK) {
            binding.toolbar.setTitleTextColor(Color.WHITE)
            binding.toolbar.setNavigationIconTint(Color.WHITE)

            if (item != null) {
                // mutate gives this icon its own drawable state, so the colour filter does not
                // tint other users of the same resource.
                val icon = item.icon!!
                icon.mutate()
                icon.mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
            }
        } else {
            binding.toolbar.setTitleTextColor(Color.BLACK)
            binding.toolbar.setNavigationIconTint(Color.BLACK)

            if (item != null) {
                val icon = item.icon!!
                icon.mutate()
                icon.mutate().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP)
            }
        }

        binding.toolbar.subtitle = intent.getStringExtra("book_title")
        // A missing book_name extra throws IllegalStateException here; chapter may be absent and
        // is then left out of the fragment arguments.
        val bookName = checkNotNull(intent.getStringExtra("book_name"))
        val spineIndex = intent.getStringExtra("chapter")

        val fragment = TableOfContentFragment().apply {
            arguments = Bundle().also {
                it.putString("book_name", bookName)
                spineIndex?.let { spineIndex ->
                    it.putString("chapter", spineIndex)
                }
            }
        }

        // On recreation the fragment manager restores the earlier fragment, so a new one is added
        // only when there is no saved state.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .add(R.id.frameLayout, fragment)
            .commit()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        WindowInsetsUtils.applyImmersiveMode(this)
        binding.frameLayout.applyBottomInsetPadding()
    }
}
