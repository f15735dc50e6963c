/*
 * Builds an emoji picker: a horizontally scrolling grid of emoji images above a bottom navigation
 * bar with emotion, activity and place tabs. The three lists are filtered once from Emojis.emojis
 * when the view is built, and the single adapter points at whichever list the selected tab names.
 * After each tab change the grid is fully refreshed. A tap on a cell calls the adapter's click
 * lambda, which forwards the emoji to the optional listener. The adapter and layout manager are
 * attached only in onAttachedToWindow, so the grid stays empty until the view is attached.
 */
package obdato.co.emojischooser

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.support.annotation.DimenRes
import android.support.design.widget.BottomNavigationView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

class EmojiChooserView constructor(context:Context, attrs:AttributeSet? = null) : FrameLayout(context, attrs) {
    val TAG: String = " EmojiChooserView"

    interface EmojiChooserViewListener {
        fun onEmoji(emoji: Emoji)
    }

    /**
     * Starts on the emotions tab id to match the adapter's initial list. It is then overwritten
     * with whatever menu item id gets selected, even one no branch below handles.
     */
    var gridState = R.id.emotionsTab
    /**
     * Emojis with a null category fall into no tab.
     */
    val emotions = Emojis.emojis.filter { it.category == EmojiCategory.emotion }
    val actions = Emojis.emojis.filter { it.category == EmojiCategory.activity }
    val places = Emojis.emojis.filter { it.category == EmojiCategory.places }
    private val emojisAdapter : EmojisAdapter
    val emojiSize : Int
    val grid : RecyclerView
    val gridLayoutManager : GridLayoutManager
    var listener: EmojiChooserViewListener? = null
    init {

        val itemDecoration = ItemOffsetDecoration(context, R.dimen.offset)
        val view = LayoutInflater.from(context).inflate(R.layout.emojis_container, this, true)
        val attributes = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.EmojiChooserView,
                0, 0)

        emojiSize = try {
            // The default is 40 dp in pixels. For example, density 3 gives 120 px, and fractions
            // are truncated.
            val defaultEmojiSize = (context.resources.displayMetrics.density * 40f).toInt()
            attributes.getDimensionPixelSize(R.styleable.EmojiChooserView_emojiSize, defaultEmojiSize)
        } finally {
            // Recycling in finally releases the TypedArray even if reading the dimension throws.
            attributes.recycle()
        }

        grid = view.findViewById(R.id.emojisGrid)

        grid.addItemDecoration(itemDecoration)

        grid.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                Log.d(TAG, "new State: $newState")
            }
        });

        val navigation = view.findViewById<BottomNavigationView>(R.id.emoNavigation)

        // Span count 5 with horizontal orientation means 5 rows and as many columns as needed. For
        // example, 23 emojis fill 5 columns, and the last column holds 3.
        gridLayoutManager = GridLayoutManager(context, 5, RecyclerView.HORIZONTAL, false)

        // The listener is read at click time, so it can be set after construction. While it is
        // null, taps are ignored.
        emojisAdapter = EmojisAdapter(emotions, emojiSize) {emoji: Emoji -> listener?.onEmoji(emoji) }

        navigation.setOnNavigationItemSelectedListener( object : BottomNavigationView.OnNavigationItemSelectedListener {

            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                // An id matching no branch keeps the current list, but the grid is still refreshed
                // and the item is still reported as selected.
                gridState = item.itemId
                when (gridState) {
                    R.id.emotionsTab -> {
                        emojisAdapter.emojis = emotions
                    }
                    R.id.actionsTab -> {
                        emojisAdapter.emojis = actions
                    }
                    R.id.placesTab -> {
                        emojisAdapter.emojis = places
                    }
                }
                // A full refresh is used because the lists differ in length and content.
                emojisAdapter.notifyDataSetChanged()

                return true
            }

    })

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        grid.adapter = emojisAdapter
        grid.layoutManager = gridLayoutManager
    }


    inner class EmojisAdapter(var emojis : List<Emoji>, val emojiSize: Int,
                                val clickHandler: (emoji: Emoji) -> Unit) : RecyclerView.Adapter<ViewHolder>() {

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getItemCount(): Int {
            return emojis.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val img = ImageView(parent.context)
            // Each cell is a square of emojiSize pixels. The 16 px padding is not density-scaled,
            // so a 120 px cell leaves an 88 px image.
            img.layoutParams = ViewGroup.LayoutParams(emojiSize, emojiSize)
            img.scaleType = ImageView.ScaleType.FIT_XY
            img.setPadding(16,16,16,16)
            return ViewHolder(img)
        }


        override fun onBindViewHolder(baseHolder: ViewHolder, position: Int) {
            Log.v(TAG, "bindViewHolder $position $baseHolder")
            val img = (baseHolder.itemView as ImageView)
            img.setImageResource(emojis[position].res)
            baseHolder.itemView.setBackgroundColor(Color.TRANSPARENT)
            // A new listener is set on every bind. It reads emojis[position] when clicked, so it
            // depends on the rebind that follows each list swap.
            baseHolder.itemView.setOnClickListener ( object : View.OnClickListener {
                override fun onClick(v: View) {
                    clickHandler(emojis[position])
                }
            })
        }
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)

    /**
     * Puts the same offset on all four sides of every cell, so adjacent cells end up two offsets
     * apart.
     */
    inner class ItemOffsetDecoration @JvmOverloads constructor(private val mItemOffset: Int) : RecyclerView.ItemDecoration() {

        /**
         * Converts the dimension resource to pixels before delegating to the primary constructor.
         */
        constructor(context: Context, @DimenRes itemOffsetId: Int) : this(context.resources.getDimensionPixelSize(itemOffsetId))

        override fun getItemOffsets(outRect: Rect, view: View,
                                    parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // Overwrites whatever offsets the superclass set.
            outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset)
        }
    }

}
