/*
 * RecyclerView adapter that shows one row per ThreadParticipant. Row holders report taps by
 * position. The adapter turns each position into the participant at that index and hands it to the
 * ParticipantActionListener supplied by its owner. updateData swaps in a new list and group flag
 * and redraws every row.
 */
package com.dortevik.mobile.ui.messaging;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.common.contacts.ImageHelper;

import java.util.ArrayList;
import java.util.List;

class ThreadParticipantsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
                                implements ParticipantViewHolder.ActionListener {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ImageHelper mImageHelper;
    private List<ThreadParticipant> mParticipants;
    private ParticipantActionListener mParticipantActionListener;
    /**
     * Passed to each holder only when it is created, as a copied boolean; holders that already
     * exist keep the value they were built with.
     */
    private boolean mIsGroupThread;

    /**
     * Owner-side callbacks, receiving participant objects rather than positions.
     */
    interface ParticipantActionListener {
        void participantSelected(ThreadParticipant participant);
        void callOptionSelected(ThreadParticipant participant);
        void sendOptionSelected(ThreadParticipant participant);
    }

    ThreadParticipantsAdapter(Context context,
                              ParticipantActionListener participantActionListener) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mImageHelper = new ImageHelper(mContext);
        mParticipantActionListener = participantActionListener;

        // Starts empty, so the list shows nothing until updateData is called.
        mParticipants = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View participantView = mLayoutInflater.inflate(R.layout.layout_thread_participant_item, parent, false);
        return new ParticipantViewHolder(participantView, mContext, this, mImageHelper, mIsGroupThread);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Guards the cast; only ParticipantViewHolder rows are bound to participant data.
        if (holder instanceof ParticipantViewHolder) {
            ThreadParticipant participant = mParticipants.get(position);
            ((ParticipantViewHolder) holder).bindParticipant(participant);
        }
    }

    @Override
    public int getItemCount() {
        return mParticipants.size();
    }

    void updateData(List<ThreadParticipant> participants, boolean isGroupThread) {
        mIsGroupThread = isGroupThread;
        // The incoming list's elements are copied into the adapter's own list, so later changes to
        // the caller's list do not affect it.
        mParticipants.clear();
        mParticipants.addAll(participants);
        notifyDataSetChanged();
    }

    // Participant view holder action listener

    @Override
    public void participantSelected(int position) {
        // The position indexes mParticipants, so it must refer to the list as it was when the row
        // was bound.
        mParticipantActionListener.participantSelected(mParticipants.get(position));
    }

    @Override
    public void callOptionSelected(int position) {
        mParticipantActionListener.callOptionSelected(mParticipants.get(position));
    }

    @Override
    public void sendOptionSelected(int position) {
        mParticipantActionListener.sendOptionSelected(mParticipants.get(position));
    }

}
