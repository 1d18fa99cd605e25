package ir.caldenix.data;

import Gf.t_2;

import ai.AiThreadStatus;
import e7.s_2;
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
	@Gf.f_2("messages")
	Ef.b_2<ApiResponse<List<Message2>>> getMessages(@t_2("page") int page, @t_2("limit") int limit);

	@Gf.o_2("messages/mark_read")
	Ef.b_2<ApiResponse<Boolean>> markMessagesRead(@Gf.a_2 MarkReadRequest request);

	/**
	 * paging is a string sent alongside the numeric offset_id.
	 */
	@Gf.f_2("tickets/thread_tickets")
	Ef.b_2<ApiResponse<ThreadInfo>> getThreadTickets(@t_2("type") int type, @t_2("offset_id") int offsetId,
			@t_2("limit") int limit, @t_2("paging") String paging);

	@Gf.f_2("overview")
	Ef.b_2<ApiResponse<Overview>> getOverview();

	@Gf.o_2("tickets")
	Ef.b_2<ApiResponse<Ticket>> createTicket(@Gf.a_2 CreateTicketRequest request);

	@Gf.f_2("tickets/ai_thread_status")
	Ef.b_2<ApiResponse<AiThreadStatus>> getAiThreadStatus();

	@Gf.o_2("call_center/callback")
	Ef.b_2<ApiResponse<Void>> requestCallback(@Gf.a_2 DescriptionRequest request);

	@Gf.o_2("tickets/mark_read")
	Ef.b_2<ApiResponse<Void>> markTicketsRead(@Gf.a_2 ThreadRequest request);

	@Gf.o_2("tickets/satisfaction")
	Ef.b_2<ApiResponse<Void>> submitSatisfaction(@Gf.a_2 SatisfactionRequest request);

	/**
	 * Request bodies below; each annotation value is the JSON field name the server receives.
	 */
	class MarkReadRequest
	{
		@f7.b_2("messages_ids")
		private final List<Integer> messageIds;

		public MarkReadRequest(List<Integer> messageIds)
		{
			this.messageIds = messageIds;
		}
	}

	class CreateTicketRequest
	{
		@f7.b_2("type")
		private final int type;

		@f7.b_2("text")
		private final String text;

		@f7.b_2("attachments")
		private final List<String> attachments;

		/**
		 * Boxed so it may be null.
		 */
		@f7.b_2("replied_ticket_id")
		private final Integer repliedTicketId;

		@f7.b_2("extra_info")
		private s_2 extraInfo;

		public CreateTicketRequest(int type, String text, ArrayList<String> attachments, Integer repliedTicketId,
				s_2 extraInfo)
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
		@f7.b_2("description")
		private final String description;

		public DescriptionRequest(String description)
		{
			this.description = description;
		}
	}

	class ThreadRequest
	{
		@f7.b_2("thread_id")
		private final Integer threadId;

		public ThreadRequest(Integer threadId)
		{
			this.threadId = threadId;
		}
	}

	class SatisfactionRequest
	{
		@f7.b_2("ticket_id")
		private final int ticketId;

		@f7.b_2("score")
		private final int score;

		@f7.b_2("comment")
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
