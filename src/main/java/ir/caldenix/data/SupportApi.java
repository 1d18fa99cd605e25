package ir.caldenix.data;

import com.google.gson.annotations.SerializedName;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import ai.AiThreadStatus;
import com.google.gson.JsonObject;
import support.Message2;
import support.Overview;
import support.ThreadInfo;
import support.Ticket;

import java.util.ArrayList;
import java.util.List;

/**
 * Message, ticket, callback and satisfaction endpoints; every response comes wrapped in
 * ApiResponse.
 */
public interface SupportApi
{
	@GET("messages")
	Call<ApiResponse<List<Message2>>> getMessages(@Query("page") int page, @Query("limit") int limit);

	@POST("messages/mark_read")
	Call<ApiResponse<Boolean>> markMessagesRead(@Body MarkReadRequest request);

	/**
	 * paging is a string sent alongside the numeric offset_id.
	 */
	@GET("tickets/thread_tickets")
	Call<ApiResponse<ThreadInfo>> getThreadTickets(@Query("type") int type, @Query("offset_id") int offsetId,
			@Query("limit") int limit, @Query("paging") String paging);

	@GET("overview")
	Call<ApiResponse<Overview>> getOverview();

	@POST("tickets")
	Call<ApiResponse<Ticket>> createTicket(@Body CreateTicketRequest request);

	@GET("tickets/ai_thread_status")
	Call<ApiResponse<AiThreadStatus>> getAiThreadStatus();

	@POST("call_center/callback")
	Call<ApiResponse<Void>> requestCallback(@Body DescriptionRequest request);

	@POST("tickets/mark_read")
	Call<ApiResponse<Void>> markTicketsRead(@Body ThreadRequest request);

	@POST("tickets/satisfaction")
	Call<ApiResponse<Void>> submitSatisfaction(@Body SatisfactionRequest request);

	/**
	 * Request bodies below; each annotation value is the JSON field name the server receives.
	 */
	class MarkReadRequest
	{
		@SerializedName("messages_ids")
		private final List<Integer> messageIds;

		public MarkReadRequest(List<Integer> messageIds)
		{
			this.messageIds = messageIds;
		}
	}

	class CreateTicketRequest
	{
		@SerializedName("type")
		private final int type;

		@SerializedName("text")
		private final String text;

		@SerializedName("attachments")
		private final List<String> attachments;

		/**
		 * Boxed so it may be null.
		 */
		@SerializedName("replied_ticket_id")
		private final Integer repliedTicketId;

		@SerializedName("extra_info")
		private JsonObject extraInfo;

		public CreateTicketRequest(int type, String text, ArrayList<String> attachments, Integer repliedTicketId,
				JsonObject extraInfo)
		{
			this.type = type;
			this.text = text;
			this.attachments = attachments;
			this.repliedTicketId = repliedTicketId;
			this.extraInfo = extraInfo;
		}
	}

	class DescriptionRequest
	{
		@SerializedName("description")
		private final String description;

		public DescriptionRequest(String description)
		{
			this.description = description;
		}
	}

	class ThreadRequest
	{
		@SerializedName("thread_id")
		private final Integer threadId;

		public ThreadRequest(Integer threadId)
		{
			this.threadId = threadId;
		}
	}

	class SatisfactionRequest
	{
		@SerializedName("ticket_id")
		private final int ticketId;

		@SerializedName("score")
		private final int score;

		@SerializedName("comment")
		private final String comment;

		/**
		 * comment is always null when built through this constructor.
		 */
		public SatisfactionRequest(int ticketId, int score)
		{
			this.ticketId = ticketId;
			this.score = score;
			this.comment = null;
		}
	}
}
