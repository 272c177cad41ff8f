/*
 * Maps a Retrofit response onto two methods: a 200 status sends the body to onComplete, and every
 * other status or transport failure goes to onError. For a 404 with an error body the JSON is
 * read, so {"code":2,"message":"No vendor"} yields an error saying "No vendor". Any other code, or
 * an unreadable body, gives "Some problem on server, 404". Other 2xx statuses such as 201 also
 * count as errors.
 */
package prisaren.update.main.api;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class RequestCallBack<T> implements Callback<T> {


    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.code() == 200) {
            onComplete(response.body());
        } else if (response.code() == 404 && response.errorBody() != null) {
            String resultString;
            try {
                resultString = response.errorBody().string();
                JSONObject jsonObject = new JSONObject(resultString);
                if (jsonObject.optInt("code") == 2 && jsonObject.has("message")) {
                    onError(new IllegalArgumentException(jsonObject.optString("message")));
                } else {
                    onError(new IllegalArgumentException("Some problem on server, " + response.code()));
                }

            } catch (Exception e) {
                e.printStackTrace();
                onError(new IllegalArgumentException("Some problem on server, " + response.code()));
            }
        } else {
            onError(new IllegalArgumentException("Some problem on server, " + response.code()));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onError(t);
    }

    public abstract void onComplete(T response);

    public abstract void onError(Throwable t);
}
