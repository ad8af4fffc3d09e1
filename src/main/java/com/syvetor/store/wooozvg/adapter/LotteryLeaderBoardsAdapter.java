/*
 * Lists lottery leaderboard rows with a user name and total score, and draws a bottom separator
 * only under the final row.
 */
package com.syvetor.store.wooozvg.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.model.LotteryLeaderBoard;

import java.util.List;

public class LotteryLeaderBoardsAdapter extends RecyclerView.Adapter<LotteryLeaderBoardsAdapter.ViewHolder> {

    private List<LotteryLeaderBoard> mLeaderBoards;

    public LotteryLeaderBoardsAdapter(List<LotteryLeaderBoard> leaderBoards) {
        mLeaderBoards = leaderBoards;
    }

    /**
     * Swaps the list reference only; no notify call is made here, so rows already drawn keep their
     * old content until the adapter is notified.
     */
    public void setLeaderBoards(List<LotteryLeaderBoard> leaderBoards) {
        mLeaderBoards = leaderBoards;
    }

    @Override
    public int getItemCount() {
        return mLeaderBoards.size();
    }

    @NonNull
    @Override
    public LotteryLeaderBoardsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_leader_boards, parent, false);
        LotteryLeaderBoardsAdapter.ViewHolder pvh = new LotteryLeaderBoardsAdapter.ViewHolder(view);
        return pvh;
    }

    @Override
    public void onBindViewHolder(@NonNull LotteryLeaderBoardsAdapter.ViewHolder holder, int position) {
        LotteryLeaderBoard leaderBoard = mLeaderBoards.get(position);
        holder.mName.setText(leaderBoard.getUser());
        // String.valueOf gives plain digits with no locale formatting.
        holder.mScore.setText(String.valueOf(leaderBoard.getTotalScore()));

        // Only the last position shows the separator. For a list of 5, position 4 shows it and
        // positions 0 to 3 hide it, which also resets recycled rows.
        if (position == mLeaderBoards.size() - 1) {
            holder.mBottomSeparator.setVisibility(View.VISIBLE);
        } else {
            holder.mBottomSeparator.setVisibility(View.GONE);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView mName;
        TextView mScore;
        View mBottomSeparator;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.name);
            mScore = itemView.findViewById(R.id.score);
            mBottomSeparator = itemView.findViewById(R.id.bottomSeparator);
        }
    }
}
