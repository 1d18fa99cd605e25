/*
 * Carries one course sync response. It holds the dataset name, a data structure label, a
 * differential flag, the level, lesson, story, item and grammar lists, and generatedAt.
 */
package app.api

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Two properties differ from their keys: dataset comes from dataset_name and grammars from
 * grammars_keywords.
 */
data class CourseSyncData(
    @SerializedName("dataset_name")
    val dataset: String,
    @SerializedName("data_structure")
    val dataStructure: String,
    @SerializedName("differential")
    val differential: Boolean,
    @SerializedName("levels")
    val levels: List<ApiLevel>,
    @SerializedName("lessons")
    val lessons: List<ApiLesson>,
    @SerializedName("stories")
    val stories: List<ApiStory>,
    @SerializedName("items")
    val items: List<ApiItem>,
    @SerializedName("grammars_keywords")
    val grammars: List<ApiGrammar>,
    @SerializedName("generated_at")
    val generatedAt: Date
)
