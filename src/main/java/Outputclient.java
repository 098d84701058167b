/*
 * Subscribes to the "testout" topic on an ActiveMQ broker and prints each text message received.
 * It closes the connection and stops when a text message reads exactly "end", or at the first
 * message that is not text.
 */
import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQTopic;

public class Outputclient {
	public static void main(String[] args) throws JMSException {

		String user = "admin";
		String pass = "password";
		String broker = System.getProperty("broker", "tcp://localhost:61613");
		String topic = "testout";

		ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory(user, pass, broker);
		Connection connection = factory.createConnection();
		// A broker admits only one open connection per client ID, so Testboucle, which runs
		// beside this client, uses another one.
		connection.setClientID("clientID");
		connection.start();

		Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		Topic destination = new ActiveMQTopic(topic);

		// The subscription is non-durable, so only messages published after this point arrive.
		MessageConsumer sub = session.createConsumer(destination);
		String s="";

		// s starts empty, so the loop runs at least once.
		while (!"end".equals(s)){
			// Blocks with no timeout until a message arrives.
			Message message = sub.receive();

			if (message instanceof TextMessage) {
				TextMessage txtmsg = (TextMessage) message;
				System.out.println("Received message [" + txtmsg.getText() + "]");	
				s=txtmsg.getText();
				if ("end".equals(s)){
					connection.close();
				}
					
			} else {
				System.out.println("Received message not text [" + message + "]");	
				connection.close();
				break;
			}
		}
	}
}
