/*
 * Updates the user's profile on the server, optionally uploading a new avatar file first. When a
 * path to an existing file is given, the file is sent as a multipart part named "file", and the
 * returned file info becomes the profile's avatar. The profile update then sends nickname, gender,
 * birth year, motivation id and the avatar id, or null when there is no avatar.
 */
package app.task;

import app.account2.UserProfile;
import app.message.FileInfo;
import app.task2.AsyncTask2;
import app.task2.AuthResult;

import ir.caldenix.data.CaldeNixApi;
import ir.caldenix.data.WebService;

import java.io.File;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class UploadProfileTask extends AsyncTask2<Void, Void, AuthResult<UserProfile>> {

    public final UserProfile profile;
    public final String filePath;

    /**
     * Without a path no upload is attempted, and the profile's current avatar is kept.
     */
    public UploadProfileTask(UserProfile profile) {
        this.profile = profile;
        this.filePath = null;
    }

    public UploadProfileTask(UserProfile profile, String filePath) {
        this.profile = profile;
        this.filePath = filePath;
    }


    @Override
    public AuthResult<UserProfile> doInBackground(Void... params) {
        // currentProfile is the same object as profile, so setting the avatar changes the caller's
        // profile too.
        UserProfile currentProfile = profile;

        if (filePath != null && new File(filePath).exists()) {
            // An upload error is ignored; the profile is updated anyway.
            try {
                File file = new File(filePath);
                RequestBody requestBody = RequestBody.create(file, null);
                MultipartBody.Part part = MultipartBody.Part.createFormData("file",
                        file.getName(), requestBody);
                WebService webService = WebService.Holder.INSTANCE;
                AuthResult<FileInfo> fileUpload = webService.call(webService.api.uploadFile(part));
                // A failed upload result ends the task with that failure; only exceptions thrown
                // in this block are swallowed, after which the update still runs.
                if (!fileUpload.success) {
                    return AuthResult.fail(fileUpload);
                }
                currentProfile.setAvatar(fileUpload.value);
            } catch (Exception e) {
            }
        }
        WebService webService = WebService.Holder.INSTANCE;
        CaldeNixApi.UpdateUserProfileParam param = new CaldeNixApi.UpdateUserProfileParam(currentProfile.getNickname(), profile.getGender(), profile.getBirthYear(), profile.getMotivationId(),
                currentProfile.getAvatar() != null ? currentProfile.getAvatar().getId() : null);
        return webService.call(webService.api.updateProfile(param));
    }
}
