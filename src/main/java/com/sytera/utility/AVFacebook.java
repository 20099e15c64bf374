package com.sytera.utility;

import android.app.Activity;
import android.content.Intent;

// SKELETON: to be written
public class AVFacebook {
    public AVFacebook(Activity activity) {}
    public void onStart() {}
    public void onStop() {}
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
    public void Login() {}
    public boolean IsLoggedIn() { return false; }
    public void PostMessage(String message) {}
    public void RequestScoresAPIScores() {}
    public void PostNewScoresAPIScore(int score) {}
    public String GetCurrentUserID() { return ""; }
    public void RequestMissionCompletedAction(int index) {}
    public void AddAchievement(String achievementFileName) {}
    public void SendAchievements() {}
    public boolean HasPublishPermissions() { return false; }
    public void RequestPublishPermissions() {}
}
