package app.glossary

import app.message.FileInfo
import com.google.gson.annotations.SerializedName

/** Reply of glossary/file and glossary/voice_file: the downloadable glossary archive. */
class VoiceFile(
    @SerializedName("file") val file: FileInfo
)
