/*
 * Contract for submitting one Feedback record, returning a generic status-and-message response.
 */
package com.weltemex.spanner.services.feedback.interfaces;

import com.weltemex.spanner.model.feedback.Feedback;
import com.weltemex.spanner.services.common.GenericResp;

public interface FeedbackService {

	public GenericResp addFeedback(Feedback feedback);

}
