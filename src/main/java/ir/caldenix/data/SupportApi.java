/*
 * Declares the Retrofit endpoints for messages, tickets, the overview, AI thread status and
 * callback requests, each reply wrapped in ApiResponse. GET calls pass paging values as query
 * parameters. POST bodies are small holder classes whose fields carry Gson SerializedName
 * annotations, so renaming a Java field leaves its JSON key unchanged.
 */
package ir.caldenix.data;


import ai.AiThreadStatus;
import com.google.gson.JsonObject;
import support.Message;
import support.Overview;
import support.ThreadInfo;
import support.Ticket;

import java.util.ArrayList;
import java.util.List;

public interface SupportApi
{
	@retrofit2.http.GET("messages")
	retrofit2.Call<ApiResponse<List<Message>>> getMessages(@retrofit2.http.Query("page") int page, @retrofit2.http.Query("limit") int limit);

	@retrofit2.http.POST("messages/mark_read")
	retrofit2.Call<ApiResponse<Boolean>> markMessagesRead(@retrofit2.http.Body MarkReadRequest request);

	@retrofit2.http.GET("tickets/thread_tickets")
	retrofit2.Call<ApiResponse<ThreadInfo>> getThreadTickets(@retrofit2.http.Query("type") int type, @retrofit2.http.Query("offset_id") int offsetId,
			@retrofit2.http.Query("limit") int limit, @retrofit2.http.Query("paging") String paging);

	@retrofit2.http.GET("overview")
	retrofit2.Call<ApiResponse<Overview>> getOverview();

	@retrofit2.http.POST("tickets")
	retrofit2.Call<ApiResponse<Ticket>> createTicket(@retrofit2.http.Body CreateTicketRequest request);

	@retrofit2.http.GET("tickets/ai_thread_status")
	retrofit2.Call<ApiResponse<AiThreadStatus>> getAiThreadStatus();

	@retrofit2.http.POST("call_center/callback")
	retrofit2.Call<ApiResponse<Void>> requestCallback(@retrofit2.http.Body DescriptionRequest request);

	@retrofit2.http.POST("tickets/mark_read")
	retrofit2.Call<ApiResponse<Void>> markTicketsRead(@retrofit2.http.Body ThreadRequest request);

	@retrofit2.http.POST("tickets/satisfaction")
	retrofit2.Call<ApiResponse<Void>> submitSatisfaction(@retrofit2.http.Body SatisfactionRequest request);

	@retrofit2.http.POST("tickets/state")
	retrofit2.Call<ApiResponse<Void>> updateTicketState(@retrofit2.http.Body TicketStateRequest request);

	class MarkReadRequest
	{
		/**
		 * The JSON key is messages_ids, not the field name.
		 */
		@com.google.gson.annotations.SerializedName("messages_ids")
		private final List<Integer> messageIds;

		public MarkReadRequest(List<Integer> messageIds)
		{
			this.messageIds = messageIds;
		}
	}

	class CreateTicketRequest
	{
		@com.google.gson.annotations.SerializedName("type")
		private final int type;

		@com.google.gson.annotations.SerializedName("text")
		private final String text;

		@com.google.gson.annotations.SerializedName("attachments")
		private final List<String> attachments;

		/**
		 * Boxed so it can be null, unlike type, which as an int always has a value.
		 */
		@com.google.gson.annotations.SerializedName("replied_ticket_id")
		private final Integer repliedTicketId;

		/**
		 * Passed through as a raw JsonObject, so its JSON contents are whatever the caller builds.
		 */
		@com.google.gson.annotations.SerializedName("extra_info")
		private JsonObject extraInfo;

		/**
		 * Accepts an ArrayList but stores the same list by reference, without copying it.
		 */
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
		@com.google.gson.annotations.SerializedName("description")
		private final String description;

		public DescriptionRequest(String description)
		{
			this.description = description;
		}
	}

	class ThreadRequest
	{
		@com.google.gson.annotations.SerializedName("thread_id")
		private final Integer threadId;

		public ThreadRequest(Integer threadId)
		{
			this.threadId = threadId;
		}
	}

	class SatisfactionRequest
	{
		@com.google.gson.annotations.SerializedName("ticket_id")
		private final int ticketId;

		@com.google.gson.annotations.SerializedName("score")
		private final int score;

		@com.google.gson.annotations.SerializedName("comment")
		private final String comment;

		/**
		 * The only constructor sets comment to null, so callers cannot supply one through it.
		 */
		public SatisfactionRequest(int ticketId, int score)
		{
			this.ticketId = ticketId;
			this.score = score;
			this.comment = null;
		}
	}

	class TicketStateRequest
	{
		@com.google.gson.annotations.SerializedName("ticket_id")
		private final int ticketId;

		@com.google.gson.annotations.SerializedName("state")
		private final int state;

		public TicketStateRequest(int ticketId, int state)
		{
			this.ticketId = ticketId;
			this.state = state;
		}
	}
}
