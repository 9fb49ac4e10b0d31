/*
 * Lays out scheduled entries as a seven-column grid, one column per weekday, with an upper block
 * of dayMax rows for entries starting before hour 18 and a lower block of nightMax rows for the
 * rest. Every cell lives in the flat list mList, where grid row r and column c sit at index r * 7
 * + c, and a cell whose workrest_time is 0 counts as empty. setData and setData1 rebuild the grid
 * from per-column lists, addItem places one entry after the overlap check in insert, and
 * removeAndUpdate flattens the grid into per-column lists and rebuilds it through setData. Each
 * change ends by handing mList to the recycler and resizing the night cover and label through
 * setViewOption.
 */
package com.brataza.app.ui.view.schedule

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.brataza.app.R
import com.brataza.app.model.UserEntity
import com.telnotec.baseadapter.ViewOnItemClick
import com.telnotec.utils.cmhlibrary.dateToStamp
import com.telnotec.utils.cmhlibrary.getDp
import com.telnotec.utils.cmhlibrary.getScreenWidth
import com.telnotec.utils.cmhlibrary.stampToDate
import com.telnotec.view.crvlibrary.CleverRecyclerView

class ScheduleView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet,
    defInt: Int = 0
) : RelativeLayout(context, attributeSet, defInt) {

    private val mView = View.inflate(context, R.layout.layout_schedule, null)
    /**
     * Horizontal margin on each side of the grid, subtracted twice from the screen width when
     * sizing a cell.
     */
    private var MARGINLR = getDp(20)
    /**
     * Row counts of the upper and lower blocks; mList must always hold (dayMax + nightMax) * 7
     * cells, so any change to them must resize mList too.
     */
    private var dayMax = 5
    private var nightMax = 5

    private lateinit var rvSchedule: CleverRecyclerView
    private lateinit var vCover: View
    private lateinit var tvNight: TextView

    /**
     * Backing list shared with the recycler; grid shape is implied only by dayMax, nightMax and
     * the width of 7.
     */
    private val mList = arrayListOf<UserEntity>()
    private lateinit var mAdapter: ScheduleAdapter

    /**
     * Views are looked up and the recycler is wired before the inflated layout is attached as this
     * view's child.
     */
    init {
        rvSchedule = mView.findViewById(R.id.rvSchedule)
        vCover = mView.findViewById(R.id.vCover)
        tvNight = mView.findViewById(R.id.tvNight)
        initRv()
        addView(mView)
    }

    /**
     * Resets only the row maxima; mList and the displayed grid keep their old size until the next
     * setData or setData1.
     */
    fun release() {
        dayMax = 5
        nightMax = 5
    }

    /**
     * Overlap check against entries in the same weekday column, comparing absolute timestamps; an
     * empty grid never conflicts. On a clash it shows a toast and returns false.
     */
    fun insert(entity: UserEntity): Boolean {
        if (mList.isEmpty()) {
            return true
        }
        // Weekday 7 maps to column 0; 1 to 6 keep their own column.
        var row = if (entity.workrest_weeks.toInt() == 7) 0 else entity.workrest_weeks.toInt()
        var time = entity.workrest_time
        var endTime = entity.workrest_time + entity.workrest_length * 60

        for (i in mList.indices) {
            if (i % 7 == row && mList[i].workrest_time != 0L) {
                // Two ranges clash when they overlap but may touch: an existing entry at 1000 with
                // length 10 ends at 1600, so a new one from 1500 clashes, while one starting at
                // 1600 passes.
                if (
                    (time > mList[i].workrest_time || endTime > mList[i].workrest_time)
                    && (time < mList[i].workrest_time + mList[i].workrest_length * 60 || endTime < mList[i].workrest_time + mList[i].workrest_length * 60)
                ) {
                    Toast.makeText(context, "作息时间冲突,请调整时间", Toast.LENGTH_SHORT).show()
                    return false
                }
            }
        }
        return true
    }

    /**
     * Same check as insert, but skips the entry with the same workrest_id, so an entry can be
     * tested against its own column while it is being edited.
     */
    fun insert1(entity: UserEntity): Boolean {
        if (mList.isEmpty()) {
            return true
        }
        var row = if (entity.workrest_weeks.toInt() == 7) 0 else entity.workrest_weeks.toInt()
        var time = entity.workrest_time
        var endTime = entity.workrest_time + entity.workrest_length * 60

        for (i in mList.indices) {
            if (i % 7 == row && mList[i].workrest_time != 0L && entity.workrest_id != mList[i].workrest_id) {
                // Each existing entry's hour and minute are moved onto the new entry's date, so
                // the comparison is by time of day rather than by absolute date.
                var date = stampToDate(time.toString(), "yyyy-MM-dd")
                var date2 = stampToDate(mList[i].workrest_time.toString(), "-HH-mm")
                if (
                    (time > dateToStamp(date + date2, "yyyy-MM-dd-HH-mm").toLong()
                            || endTime > dateToStamp(date + date2, "yyyy-MM-dd-HH-mm").toLong())
                    && (time < dateToStamp(date + date2, "yyyy-MM-dd-HH-mm").toLong() + mList[i].workrest_length * 60
                            || endTime < dateToStamp(date + date2, "yyyy-MM-dd-HH-mm").toLong() + mList[i].workrest_length * 60)
                ) {
                    Toast.makeText(context, "作息时间冲突,请调整时间", Toast.LENGTH_SHORT).show()
                    return false
                }
            }
        }
        return true
    }

    /**
     * Places one entry in its column's upper or lower block, keeping entries in start order by
     * shifting later ones down a row; an entry that overlaps a neighbour without a clear
     * before/after position is left out.
     */
    fun addItem(entity: UserEntity) {
        if (!insert(entity)) {
            return
        }

        // First entry: insert passed trivially, so the grid is created here with the current
        // maxima, 70 cells at the defaults.
        if (mList.isEmpty()) {
            for (i in 0 until (dayMax + nightMax) * 7) {
                mList.add(UserEntity())
            }
            rvSchedule.builder.setData(mList)
            setViewOption(dayMax, nightMax)
        }
        var row = if (entity.workrest_weeks.toInt() == 7) 0 else entity.workrest_weeks.toInt()
        var dayCount = 0
        var nightCount = 0
        // dayCount counts this column's entries with hour 0–17 (the upper block) and nightCount
        // those with hour 18–23 (the lower block).
        for (i in mList.indices) {
            if (i % 7 == row && mList[i].workrest_time != 0L) {
                var hour = stampToDate(mList[i].workrest_time.toString(), "HH").toInt()
                if (hour >= 0 && hour < 18) {
                    ++dayCount
                } else {
                    ++nightCount
                }
            }
        }

        // The entry's own hour picks the block, using the same hour-18 split as the counts above.
        var time = stampToDate(entity.workrest_time.toString(), "HH").toInt()
        if (time >= 0 && time < 18) {
            //day
            if (dayCount < dayMax) {
                // An empty column block takes the entry in its first row.
                if (dayCount == 0) {
                    mList[row] = entity
                } else if (dayCount == 1) {
                    // With one entry, the new one goes before it only if its hour is earlier and
                    // it ends by the existing start; otherwise after it only if it starts at or
                    // after the existing end.
                    if (stampToDate(mList[row].workrest_time.toString(), "HH").toInt() > time
                    ) {
                        if (entity.workrest_time + entity.workrest_length * 60 <= mList[row].workrest_time) {
                            //判断结束时间
                            mList[row + 7] = mList[row]
                            mList[row] = entity
                        }
                    } else {

                        if (entity.workrest_time >= mList[row].workrest_time + mList[row].workrest_length * 60) {
                            mList[row + 7] = entity
                        } else if (entity.workrest_time + entity.workrest_length * 60 <= mList[row].workrest_time) {
                            //插入row
                            mList[row + 7] = mList[row]
                            mList[row] = entity
                        }

                    }
                } else {
                    // Walks from the last filled row upward, shifting each later entry down one
                    // row. Example: 8:00 and 12:00 in rows 0 and 1, new 10:00 to 11:00: 12:00
                    // moves to row 2, the new entry takes row 1, then 8:00 ends first so the loop
                    // breaks. Since dayCount < dayMax, position + 1 stays inside the upper block.
                    for (position in dayCount - 1 downTo 0) {
                        if (stampToDate(mList[position * 7 + row].workrest_time.toString(), "HH").toInt() > time) {
                            if (entity.workrest_time + entity.workrest_length * 60 <= mList[position * 7 + row].workrest_time) {
                                //判断结束时间
                                mList[(position + 1) * 7 + row] = mList[position * 7 + row]
                                mList[position * 7 + row] = entity
                            }
                        } else {
                            if (entity.workrest_time >= mList[position * 7 + row].workrest_time + mList[position * 7 + row].workrest_length * 60) {
                                mList[(position + 1) * 7 + row] = entity
                                break
                            } else if (entity.workrest_time + entity.workrest_length * 60 <= mList[position * 7 + row].workrest_time) {
                                //插入row,先后移
                                mList[(position + 1) * 7 + row] = mList[position * 7 + row]
                                mList[position * 7 + row] = entity
                            } else {
                                break
                            }
                        }
                    }
                }
            } else if (dayCount == dayMax) {
                // Full upper block: one row is added and the lower block moved down. At the
                // defaults, 70 cells become 77 and indices 35 to 69 move to 42 to 76, leaving row
                // 5 empty.
                ++dayMax
                for (i in 0 until 7) {
                    mList.add(UserEntity())
                }
                // Moving from the end of the old cells backward copies each cell of the lower block
                // seven slots on and empties it, so the upper block gains an empty last row.
                for (position in mList.size - 8 downTo (dayMax - 1) * 7) {
                    mList[position + 7] = mList[position]
                    mList[position] = UserEntity()
                }
                // Retries with the enlarged block; the retry runs the overlap check and the
                // refresh again.
                addItem(entity)
            }

        } else {
            //night
            if (nightCount < nightMax) {
                if (nightCount == 0) {
                    // Lower-block rows start at index dayMax * 7, so every night index is offset
                    // by the current dayMax.
                    mList[dayMax * 7 + row] = entity
                } else if (nightCount == 1) {
                    if (stampToDate(mList[dayMax * 7 + row].workrest_time.toString(), "HH").toInt() > time
                    ) {
                        if (entity.workrest_time + entity.workrest_length * 60 <= mList[dayMax * 7 + row].workrest_time) {
                            //判断结束时间
                            mList[(dayMax + 1) * 7 + row] = mList[dayMax * 7 + row]
                            mList[dayMax * 7 + row] = entity
                        }
                    } else {
                        if (entity.workrest_time >= mList[dayMax * 7 + row].workrest_time + mList[dayMax * 7 + row].workrest_length * 60) {
                            mList[(dayMax + 1) * 7 + row] = entity
                        } else if (entity.workrest_time + entity.workrest_length * 60 <= mList[dayMax * 7 + row].workrest_time) {
                            //插入row,先后移
                            mList[(dayMax + 1) * 7 + row] = mList[dayMax * 7 + row]
                            mList[dayMax * 7 + row] = entity
                        }
                    }
                } else {
                    for (position in nightCount - 1 downTo 0) {
                        if (stampToDate(mList[(dayMax + position) * 7 + row].workrest_time.toString(), "HH").toInt() > time
                        ) {
                            if (entity.workrest_time + entity.workrest_length * 60 <= mList[(dayMax + position) * 7 + row].workrest_time) {
                                //判断结束时间
                                mList[(dayMax + position + 1) * 7 + row] =
                                    mList[(dayMax + position) * 7 + row]
                                mList[(dayMax + position) * 7 + row] = entity
                            }
                        } else {
                            if (entity.workrest_time >= mList[(dayMax + position) * 7 + row].workrest_time + mList[(dayMax + position) * 7 + row].workrest_length * 60) {
                                mList[(dayMax + position + 1) * 7 + row] = entity
                                break
                            } else if (entity.workrest_time + entity.workrest_length * 60 <= mList[(dayMax + position) * 7 + row].workrest_time) {
                                //插入row,先后移
                                mList[(dayMax + position + 1) * 7 + row] =
                                    mList[(dayMax + position) * 7 + row]
                                mList[(dayMax + position) * 7 + row] = entity
                            } else {
                                break
                            }

                        }
                    }
                }
            } else if (nightCount == nightMax) {
                // The lower block ends the list, so appending seven cells adds its new last row
                // without moving anything.
                ++nightMax
                for (i in 0 until 7) {
                    mList.add(UserEntity())
                }
                addItem(entity)
            }
        }


        // Cover and label are resized before the data is handed over, after any growth above.
        setViewOption(dayMax, nightMax)
        rvSchedule.builder.setData(mList)
    }

    //edit
    fun editItem(entity: UserEntity, position: Int) {
        // Writes the cell directly: no overlap check, no reordering and no change to the row
        // maxima.
        mList[position] = entity
        rvSchedule.builder.setData(mList)
    }

    /**
     * Rebuilds the grid from rw_content, whose outer index is the weekday column and inner index
     * the entry's order within that day. A first pass raises dayMax and nightMax above 5 only when
     * some column needs more rows.
     */
    fun setData(entity: UserEntity) {
        mList.clear()
        dayMax = 5
        nightMax = 5
        var data = entity.rw_content
        if (data != null) {
            // Counts are per column, but the maxima are kept across all columns so every column
            // fits.
            for (row in data.indices) {
                var dayCount = 0
                var nightCount = 0
                for (col in data[row].indices) {
                    if (data[row][col].workrest_time != 0L) {

                        var time = stampToDate(data[row][col].workrest_time.toString(), "HH").toInt()
                        if (time >= 0 && time < 18) {
                            //day
                            ++dayCount
                            if (dayCount > dayMax) {
                                dayMax = dayCount
                            }
                        } else {
                            ++nightCount
                            if (nightCount > nightMax) {
                                nightMax = nightCount
                            }
                        }

                    }
                }
            }
        }
        for (i in 0 until (dayMax + nightMax) * 7) {
            mList.add(UserEntity())
        }
        // Day entries take grid row col; a night entry goes to row dayMax + col - canDayPosition,
        // where canDayPosition counts the day entries before it. With dayMax 5 and column 2
        // holding 9:00, 14:00, 20:00, they land at indices 2, 9 and 37. This assumes each column
        // lists its day entries before its night ones.
        if (data != null) {
            for (row in data.indices) {
                var canDayPosition = 0
                for (col in data[row].indices) {
                    var time = stampToDate(data[row][col].workrest_time.toString(), "HH").toInt()
                    if (time >= 0 && time < 18) {
                        //day
                        mList[col * 7 + row] = data[row][col]
                        canDayPosition = col + 1
                    } else {
                        mList[((dayMax + col) - canDayPosition) * 7 + row] = data[row][col]
                    }
                }
            }
        }
        rvSchedule.builder.setData(mList)
        setViewOption(dayMax, nightMax)
    }

    /**
     * Same rebuild as setData, but each argList item is one weekday column whose workrestList
     * holds its entries; a null workrestList throws.
     */
    fun setData1(argList: ArrayList<UserEntity>) {
        this.mList.clear()
        dayMax = 5
        nightMax = 5

        for (weekIndex in argList.indices) {
            var dayCount = 0
            var nightCount = 0
            var week = argList[weekIndex]
            var list = week.workrestList!!
            for (rowIndex in list.indices) {
                var entity = list[rowIndex]
                if (entity.workrest_time != 0L) {
                    var time = stampToDate(entity.workrest_time.toString(), "HH").toInt()
                    if (time >= 0 && time < 18) {
                        //day
                        ++dayCount
                        if (dayCount > dayMax) {
                            dayMax = dayCount
                        }
                    } else {
                        //night
                        ++nightCount
                        if (nightCount > nightMax) {
                            nightMax = nightCount
                        }
                    }

                }
            }
        }

        for (i in 0 until (dayMax + nightMax) * 7) {
            mList.add(UserEntity())
        }

        for (weekIndex in argList.indices) {
            var canDayPosition = 0
            var week = argList[weekIndex]
            var list = week.workrestList!!
            for (rowIndex in list.indices) {
                var entity = list[rowIndex]
                var time = stampToDate(entity.workrest_time.toString(), "HH").toInt()
                if (time >= 0 && time < 18) {
                    //day
                    mList[rowIndex * 7 + weekIndex] = entity
                    // Tracks the row after the last day entry, so the first night entry maps to
                    // row dayMax.
                    canDayPosition = rowIndex + 1
                } else {
                    //night
                    mList[((dayMax + rowIndex) - canDayPosition) * 7 + weekIndex] = entity
                }
            }
        }

        rvSchedule.builder.setData(mList)
        setViewOption(dayMax, nightMax)

    }

    /**
     * Cell side is the usable width divided by 7 with integer division. For a width of 1000 and a
     * margin of 80, cells are 120, so 5 night rows give a cover of 600 and 5 day rows put the
     * label at 600 plus 10dp.
     */
    private fun setViewOption(day: Int, night: Int) {
        //设置高
        var params = vCover.layoutParams
        params.height = ((getScreenWidth() - MARGINLR * 2) / 7) * night
        vCover.layoutParams = params
        //设置margin
        var paramsNight = (tvNight.layoutParams as RelativeLayout.LayoutParams)
        paramsNight.topMargin = ((getScreenWidth() - MARGINLR * 2) / 7) * day + getDp(10)
        tvNight.layoutParams = paramsNight
    }

    /**
     * -1 means no column and is ignored; other values go straight to the adapter.
     */
    fun setColBackground(col: Int) {
        if (col == -1) {
            return
        }
        mAdapter.setColBackground(col)
    }

    /**
     * Removes the entry shown at a flat grid position and rebuilds the grid. Non-empty cells are
     * gathered per column from top to bottom, so each column keeps day entries before night ones
     * as setData expects.
     */
    fun removeAndUpdate(position: Int) {
        var listData = arrayListOf<ArrayList<UserEntity>>()
        for (i in 0..6) {
            listData.add(arrayListOf())
        }
        for (i in mList.indices) {
            if (mList[i].workrest_time != 0L) {
                listData[i % 7].add(mList[i])
            }
        }

        for (index in listData.indices) {
            if (position % 7 == index) {
                var list = listData[index]
                for (entity in list) {
                    // Matches by start time, so the first entry in that column with the same
                    // workrest_time is removed; an empty cell matches nothing and the grid is only
                    // rebuilt.
                    if (entity.workrest_time == mList[position].workrest_time) {
                        list.remove(entity)
                        break
                    }
                }
                listData[index] = list
            }
        }



        var entity = UserEntity()
        entity.rw_content = listData
        // Rebuilding through setData resets the maxima to 5 first, so a block that grew can shrink
        // again.
        setData(entity)
    }

    /**
     * Returns the backing list itself, so changes made by the caller also change the grid's data.
     */
    fun getList(): ArrayList<UserEntity> {
        return mList
    }

    /**
     * A seven-span grid makes each adapter position map to column position % 7 and row position /
     * 7.
     */
    private fun initRv() {
        mAdapter = ScheduleAdapter(context)
        rvSchedule.buildGridLayout(mAdapter, 7)
        rvSchedule.builder.recyclerView.addItemDecoration(GridDivider(context, 1, R.color.color_ffff_10))
        mAdapter.setOnItemClick(object : ViewOnItemClick {
            override fun setOnItemClickListener(itemView: View, position: Int) {
                // Forwards the flat position; clicks are dropped while no listener is set.
                mListener?.click(position)
            }
        })
    }

    interface OnItemClickListener {
        fun click(position: Int)
    }

    private var mListener: OnItemClickListener? = null

    fun setOnItemClick(listener: OnItemClickListener) {
        this.mListener = listener
    }
}
