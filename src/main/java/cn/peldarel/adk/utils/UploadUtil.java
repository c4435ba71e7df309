package cn.peldarel.adk.utils;

import cn.peldarel.adk.core.config.Config;
import cn.peldarel.adk.data.UpPicData;
import cn.peldarel.devlib.newnetwork.RetrofitClient;

import java.io.File;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

/**
 * Picture uploads to the media server's s/uppic, the same endpoint the framework's upload message
 * uses: the picture as the "picFile" part and the purpose as "type". The reply carries the key
 * the picture is referred to by afterwards.
 */
public class UploadUtil {

    private static final MediaType JPEG = MediaType.parse("image/jpeg");
    private static final MediaType TEXT = MediaType.parse("text/plain");

    interface UploadService {
        @Multipart
        @POST
        Observable<UpPicData> uploadPic(@Url String url, @Part MultipartBody.Part picFile,
                                        @Part("type") RequestBody type);
    }

    /**
     * Uploads the picture file at path; the file is read when the request is sent.
     */
    public static Observable<UpPicData> uploadPicFile(String path, int type) {
        File file = new File(path);
        return upload(MultipartBody.Part.createFormData("picFile", file.getName(),
                RequestBody.create(JPEG, file)), type);
    }

    public static Observable<UpPicData> uploadPicBytes(byte[] picture, int type) {
        return upload(MultipartBody.Part.createFormData("picFile", "picture.jpg",
                RequestBody.create(JPEG, picture)), type);
    }

    private static Observable<UpPicData> upload(MultipartBody.Part picFile, int type) {
        UploadService service = RetrofitClient.INSTANCE.getRetrofit().create(UploadService.class);
        return service.uploadPic(Config.mediaUrl + "s/uppic", picFile,
                RequestBody.create(TEXT, String.valueOf(type)));
    }
}
