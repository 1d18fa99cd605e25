// Stand-in for part of the gallelio reader library (private, not served), written from the app's calls to it.
package com.gallelio.view

import app.reading.ReaderConfig
import com.gallelio.ui.folio.activity.FolioActivity

/**
 * The reader's settings panel over a [FolioActivity]: it holds the settings [config] it edits; after
 * a setting changes the app hands the config back through [applyConfig].
 */
class ReaderView(val activity: FolioActivity) {

    var config: ReaderConfig = ReaderConfig.getInstance()
        private set

    fun applyConfig(config: ReaderConfig) {
        this.config = config
    }
}
