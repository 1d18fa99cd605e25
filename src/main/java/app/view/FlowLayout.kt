/*
 * Arranges child views into wrapped rows, left to right, with configurable spacing and alignment.
 * onMeasure walks the visible children, measures each one and groups them into Line records stored
 * in lines, reusing Line objects through recycledLines. onLayout then positions children from
 * those records alone, so it depends on the preceding measure pass. A row breaks when the next
 * child would overflow the width or when a child's params are expanded. When a break before a
 * child is refused, preceding children are carried onto the next row. Changing any spacing or
 * alignment property requests a new layout.
 */
package app.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import app.text.TextContentProvider
import kotlin.math.max

class FlowLayout : ViewGroup {


    constructor(context: Context) : this(context, 0)

    constructor(context: Context, defStyle: Int) :
            super(context, null, 0)

    // 1 = end, 2 = center, 3 = space between, 4 = space around, 5 = space evenly
    var justifyContent: Int = 0
        set(value) {
            // 0 or any value not listed leaves rows start-aligned with horizontalSpacing between
            // children; the equality check avoids a relayout when the value is unchanged.
            if (field != value) {
                field = value; requestLayout()
            }
        }

    // 1 = end, 2 = center
    var alignContent: Int = 0
        set(value) {
            // Applied only when the rows are shorter than the inner height; any other value keeps
            // the rows at the top.
            if (field != value) {
                field = value; requestLayout()
            }
        }

    /**
     * Gap between neighbours in a row; it is counted in Line.mainSize, so it affects where rows
     * wrap as well as where children are placed.
     */
    var horizontalSpacing: Int = 0
        set(value) {
            if (field != value) {
                field = value; requestLayout()
            }
        }

    /**
     * Gap between rows, added to the measured height once per gap and applied in onLayout after
     * each row's crossSize.
     */
    var verticalSpacing: Int = 0
        set(value) {
            if (field != value) {
                field = value; requestLayout()
            }
        }

    // 1 = end, 2 = center
    var alignItems: Int = 2
        set(value) {
            // The default 2 centers each child within its row's height, 1 pushes it to the bottom,
            // and any other value puts it at the top.
            if (field != value) {
                field = value; requestLayout()
            }
        }

    /**
     * Given two neighbouring text-like children, decides whether a line
     * break is allowed before the second one.
     */
    var wrapPolicy: TextPairPredicate = PreviousNextTextFilter()

    /**
     * Returns whether a row break may come before the child at index, which must be its position
     * in this group. The first child never breaks before itself, and a child that isn't a
     * TextContentProvider always may. Otherwise wrapPolicy decides, given the child and its
     * preceding child, which is null when that neighbour isn't a TextContentProvider.
     */
    fun shouldWrapBefore(child: View, index: Int): Boolean {
        if (index == 0) return false
        if (child !is TextContentProvider) return true
        val prev = getChildAt(index - 1) as? TextContentProvider
        return wrapPolicy.matches(child, prev)
    }

    /**
     * Pool of Line objects handed back by onMeasure. obtainLine takes from its end and allocates
     * only when the pool is empty.
     */
    val recycledLines = ArrayList<Line>()
    fun obtainLine(): Line =
        if (recycledLines.isNotEmpty()) {
            // Removing the last entry avoids shifting the list. The reset is needed because a
            // pooled line still holds the views and sizes of an earlier pass.
            recycledLines.removeAt(recycledLines.lastIndex)
                .apply { views.clear(); mainSize = 0; crossSize = 0 }
        } else Line()


    /**
     * Only ExpandableLayoutParams are accepted, so ViewGroup converts any other params through
     * generateLayoutParams, and onMeasure can cast every child's params to that type.
     */
    override fun checkLayoutParams(p: LayoutParams): Boolean =
        p is ExpandableLayoutParams

    override fun generateDefaultLayoutParams(): LayoutParams =
        ExpandableLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    /**
     * Carries over the expanded flag when the source is already ExpandableLayoutParams.
     */
    override fun generateLayoutParams(p: LayoutParams): LayoutParams =
        ExpandableLayoutParams(p).also { if (p is ExpandableLayoutParams) it.expanded = p.expanded }

    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams =
        ExpandableLayoutParams(context, attrs)

    /**
     * One row built by onMeasure. mainSize is the children's widths plus horizontalSpacing between
     * each pair, and crossSize is the tallest child's measured height; e.g. widths 40 and 60 with
     * spacing 8 give mainSize 108.
     */
    class Line {
        var mainSize = 0          // total width of the line
        var crossSize = 0         // max height of the line
        val views = ArrayList<View>()
    }

    /**
     * Rows from the latest onMeasure, top to bottom. onLayout places children from this list only,
     * so a child added after measuring is not placed until the next measure.
     */
    val lines = ArrayList<Line>()

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val totalWidth = r - l
        val widthToUse = totalWidth - paddingLeft - paddingRight
        val heightToUse = (b - t) - paddingTop - paddingBottom

        // --- Vertical alignment (alignContent) ---
        var totalCross = 0
        // Height of the whole block of rows including the gaps between them; e.g. rows of 20 and
        // 30 with verticalSpacing 10 give 60.
        for (line in lines) totalCross += line.crossSize
        if (lines.size > 1) totalCross += verticalSpacing * (lines.size - 1)

        var lineTop = paddingTop
        // Rows shift only when there is spare height; taller content starts at paddingTop and runs
        // past the bottom. With heightToUse 100 and totalCross 60, alignContent 1 starts at
        // paddingTop + 40 and 2 at paddingTop + 20.
        if (heightToUse > totalCross) when (alignContent) {
            1 -> lineTop += heightToUse - totalCross
            2 -> lineTop += (heightToUse - totalCross) / 2
            else -> {}
        }

        for (line in lines) {
            // spareWidth counts the row's own gaps as used, and justification applies only when it
            // is positive, so a full or overflowing row stays start-aligned.
            val spareWidth = widthToUse - line.mainSize
            var startX = paddingLeft
            var spacing = horizontalSpacing
            val childCount = line.views.size
            if (spareWidth > 0) {
                // Free width when the spacing between children is not counted
                val freeSpace = widthToUse - (line.mainSize - horizontalSpacing * (childCount - 1))
                when (justifyContent) {
                    2 ->
                        startX += spareWidth / 2
                    // Measured from the right padding edge, which equals paddingLeft + spareWidth.
                    1 ->
                        startX = (totalWidth - paddingRight) - line.mainSize
                    3 ->
                        if (childCount > 1) spacing = freeSpace / (childCount - 1)
                    4 -> {
                        // Each child gets half a share on both sides, so the edges get one share
                        // and inner gaps get two.
                        val extra = freeSpace / (childCount * 2)
                        startX += extra
                        spacing = 2 * extra
                    }
                    5 -> {
                        // Splits the free width into childCount + 1 equal gaps, including both
                        // edges.
                        spacing = freeSpace / (childCount + 1)
                        startX += spacing
                    }
                }
            }
            // Layout children in line
            for (child in line.views) {
                // Children keep their measured size and only their position is chosen here. Within
                // the row, with crossSize 40 and a child 30 high, alignItems 2 gives offset 5 and
                // 1 gives offset 10.
                val cw = child.measuredWidth
                var ch = child.measuredHeight
                // Vertical alignment within line
                val childTop = lineTop + when (alignItems) {
                    2 -> (line.crossSize - ch) / 2
                    1 -> (line.crossSize - ch)
                    else -> 0
                }

                child.layout(startX, childTop, startX + cw, childTop + ch)
                // Advances by the spacing chosen for this row, which differs from
                // horizontalSpacing in modes 3 to 5.
                startX += cw + spacing
            }
            // Rows are stacked by crossSize plus verticalSpacing, matching the totalCross sum used
            // for alignContent.
            lineTop += line.crossSize + verticalSpacing
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Recycle the previous pass's lines before we build a fresh set.
        // Uses member lists so repeated `onMeasure` calls don't re‑allocate.
        recycledLines.addAll(lines)
        lines.clear()


        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        // Width available to a row inside the padding. UNSPECIFIED width makes it effectively
        // unlimited, so rows then break only before expanded children.
        val maxWidth = (if (widthMode == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE else widthSize) -
                paddingLeft - paddingRight

        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        // ----------------- Collect candidate lines -----------------
        var currentLine = obtainLine()
        // contentWidth tracks the widest committed row and contentHeight sums the row heights; the
        // gaps between rows are added after the loop.
        var contentWidth = 0
        var contentHeight = 0
        val childCount = childCount

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // GONE children join no Line, so they take no space and onLayout never positions them.
            if (child.visibility == GONE) continue

            // The cast relies on checkLayoutParams having converted every child's params to
            // ExpandableLayoutParams.
            val lp = child.layoutParams as ExpandableLayoutParams

            // Measure the child with respect to maximum space allocated
            val childWidthSpec = getChildMeasureSpec(
                widthMeasureSpec,
                paddingLeft + paddingRight,
                child.layoutParams.width
            )
            val childHeightSpec = getChildMeasureSpec(
                heightMeasureSpec,
                paddingTop + paddingBottom,
                child.layoutParams.height
            )
            // Main‑axis clamp so children are never measured bigger than a line
            val constrainedWidthSpec = when (MeasureSpec.getMode(childWidthSpec)) {
                // E.g. with maxWidth 200, an exact 250 becomes exact 200, and an AT_MOST or
                // UNSPECIFIED child spec becomes AT_MOST 200.
                MeasureSpec.EXACTLY -> MeasureSpec.makeMeasureSpec(
                    // respect the view's own exact size but still cap it to this line's maxWidth
                    MeasureSpec.getSize(childWidthSpec).coerceAtMost(maxWidth),
                    MeasureSpec.EXACTLY
                )
                else -> {
                    // AT_MOST / UNSPECIFIED
                    MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST)
                }
            }
            child.measure(constrainedWidthSpec, childHeightSpec)
            val cw = child.measuredWidth
            val ch = child.measuredHeight

            // An expanded child starts a new row unless the current row is still empty, so an
            // expanded first child does not commit an empty row.
            val isExpanded = lp.expanded && currentLine.views.isNotEmpty()
            if (isExpanded) {
                // Commit the current (non-empty) line and use a fresh one for this child
                lines.add(currentLine)
                contentHeight += currentLine.crossSize
                contentWidth = max(contentWidth, currentLine.mainSize)
                currentLine = obtainLine()
            }
            // Add horizontalSpacing only if the line already has at least one child
            val addSpacing = if (currentLine.views.isEmpty()) 0 else horizontalSpacing
            // Overflow counts only when the row already holds a child, so a child wider than
            // maxWidth gets a row to itself. E.g. maxWidth 200, mainSize 150, spacing 10 and cw 50
            // give 210, so the row breaks.
            if (currentLine.mainSize + addSpacing + cw > maxWidth && currentLine.views.isNotEmpty()) {
                // A break before this child is allowed, so the full row is committed and the child
                // opens the next one.
                if (shouldWrapBefore(child, i)) {
                    // Candidate break point — wrap as usual.
                    lines.add(currentLine)
                    contentHeight += currentLine.crossSize
                    contentWidth = max(contentWidth, currentLine.mainSize)
                    currentLine = obtainLine()
                } else {
                    // Look backwards for the first valid wrap point.
                    // `shouldWrapBefore(child, i)` is true when the caller
                    // allows a hard break before `child`.
                    val carried = ArrayList<View>()
                    // k starts at the incoming child and then follows each moved view, so each
                    // check asks whether a break may fall before the view just carried.
                    var k = i
                    // Walk backwards until we find a wrap point or run out.
                    while (currentLine.views.isNotEmpty()) {
                        val wrapPoint = getChildAt(k)
                        if (shouldWrapBefore(wrapPoint, k)) break
                        // Removing the width and the gap before it keeps mainSize equal to the
                        // widths plus gaps of what remains; crossSize is not recomputed here.
                        val moved = currentLine.views.removeAt(currentLine.views.lastIndex)
                        currentLine.mainSize -= moved.measuredWidth
                        if (currentLine.views.isNotEmpty()) currentLine.mainSize -= horizontalSpacing
                        carried.add(0, moved)
                        k = indexOfChild(moved)
                    }

                    // Sizes are rebuilt from zero over the carried views. E.g. row [A, B], with no
                    // break allowed before C or B: the row is committed as [A, B] and C opens the
                    // next row.
                    if (currentLine.views.isEmpty()) {
                        // No clean wrap point on the current line — give up
                        // and re-insert the carried children.
                        currentLine.mainSize = 0
                        currentLine.crossSize = 0
                        carried.forEachIndexed { index, view ->
                            if (index > 0) currentLine.mainSize += horizontalSpacing
                            currentLine.views.add(view)
                            currentLine.mainSize += view.measuredWidth
                            currentLine.crossSize = max(currentLine.crossSize, view.measuredHeight)
                        }
                        lines.add(currentLine)
                        contentHeight += currentLine.crossSize
                        contentWidth = max(contentWidth, currentLine.mainSize)
                        currentLine = obtainLine()
                        // The current child starts a fresh line
                    } else {
                        // A break point was found, so the shortened row is committed and the
                        // carried views open the next row, with the incoming child appended after
                        // them; e.g. [A] and then [B, C].
                        lines.add(currentLine)
                        contentHeight += currentLine.crossSize
                        contentWidth = max(contentWidth, currentLine.mainSize)
                        currentLine = obtainLine()
                        carried.forEach { view ->
                            if (currentLine.views.isNotEmpty()) currentLine.mainSize += horizontalSpacing
                            currentLine.views.add(view)
                            currentLine.mainSize += view.measuredWidth
                            currentLine.crossSize = max(currentLine.crossSize, view.measuredHeight)
                        }
                    }
                }
            }

            // The gap before the child is added only when the row already has a view, matching the
            // addSpacing check above.
            if (currentLine.views.isNotEmpty()) currentLine.mainSize += horizontalSpacing
            // Now add the child to the current line
            currentLine.views.add(child)
            currentLine.mainSize += cw
            currentLine.crossSize = max(currentLine.crossSize, ch)
        }

        // The last row is committed only if it has children; otherwise the unused line returns to
        // the pool.
        if (currentLine.views.isNotEmpty()) {
            lines.add(currentLine)
            contentHeight += currentLine.crossSize
            contentWidth = max(contentWidth, currentLine.mainSize)
        } else {
            // Recycle the unused empty line
            recycledLines.add(currentLine)
        }
        // Gaps between rows are added once here; e.g. three rows with verticalSpacing 10 add 20.
        if (lines.size > 1) contentHeight += verticalSpacing * (lines.size - 1)

        val contentWithPadding = contentWidth + paddingLeft + paddingRight
        val contentHeightWithPadding = contentHeight + paddingTop + paddingBottom

        // resolveSize uses the spec size when EXACTLY, caps the content width under AT_MOST, and
        // uses the content width when UNSPECIFIED.
        val measuredWidth = resolveSize(contentWithPadding, widthMeasureSpec)
        val measuredHeight =
            if (heightMode == MeasureSpec.EXACTLY) heightSize
            else resolveSize(contentHeightWithPadding, heightMeasureSpec)

        // onLayout recomputes the inner area from the final bounds, so alignContent and
        // justifyContent work against the resolved size, not the content size.
        setMeasuredDimension(measuredWidth, measuredHeight)
    }


}
