/*
 * Drives each program's main and checks what it prints or publishes. One in-memory broker is
 * started once for the whole class, and its connect string is set as the "broker" system property.
 * A single shared session sends counts to that broker. Around each test, System.out is swapped for
 * a buffer, so every assertion reads exactly what the program printed. Keyboard programs run on
 * the test thread with typed input. Messaging programs run on their own thread while feed paces
 * the counts, then joins that thread.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQDestination;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ActiveMQTopic;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/*
 * Runs each program through its own main: typed counts on System.in for the keyboard programs,
 * counts over an embedded broker for the messaging ones. The expected numbers come from the
 * networks in genie/.
 */
class ProgramsTest {

	/**
	 * Lets a test pass a main call as a lambda that throws checked exceptions, which Runnable does
	 * not allow.
	 */
	interface Main {
		void run() throws Exception;
	}

	/**
	 * Shared by the topic-based programs; a topic keeps nothing for a consumer that subscribes
	 * later.
	 */
	private static final ActiveMQTopic TEST_TOPIC = new ActiveMQTopic("test");
	private static BrokerService broker;
	private static Connection connection;
	private static Session session;
	/**
	 * JUnit 5 makes a new instance per test by default, so each test starts with an empty buffer;
	 * the one test that runs two programs resets it in between.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * The real System.out, saved so restoreOutput can put it back after each test.
	 */
	private PrintStream console;

	@BeforeAll
	static void startBroker() throws Exception {
		broker = new BrokerService();
		// Without persistence or JMX, the broker lives only in this JVM's memory and leaves
		// nothing behind between runs.
		broker.setPersistent(false);
		broker.setUseJmx(false);
		// Port 0 asks the system for a free port, so the URL is read back from the connector
		// rather than built by hand.
		String url = broker.addConnector("tcp://127.0.0.1:0").getPublishableConnectString();
		broker.start();
		// Set before any test runs, so code in this JVM, such as the output client in testboucle,
		// reaches the same broker.
		System.setProperty("broker", url);
		connection = new ActiveMQConnectionFactory(url).createConnection();
		connection.start();
		// A non-transacted session used only by send, from the test thread.
		session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
	}

	@AfterAll
	static void stopBroker() throws Exception {
		connection.close();
		broker.stop();
	}

	@BeforeEach
	void captureOutput() {
		console = System.out;
		// Autoflush makes each println visible to out.toString() at once, which the polling in
		// feed relies on.
		System.setOut(new PrintStream(out, true));
	}

	@AfterEach
	void restoreOutput() {
		System.setOut(console);
	}

	/**
	 * Replaces System.in with the typed text, then runs main on this thread until it returns. Once
	 * main has consumed every count, it sees end of input.
	 */
	private String type(String input, Main main) throws Exception {
		System.setIn(new ByteArrayInputStream(input.getBytes()));
		main.run();
		return out.toString();
	}

	/**
	 * The program blocks waiting for messages, so it runs on its own thread. Any exception is
	 * printed into the captured output, where the assertions that show output will reveal it.
	 */
	private Thread start(Main main) {
		Thread thread = new Thread(() -> {
			try {
				main.run();
			} catch (Exception e) {
				e.printStackTrace(System.out);
			}
		});
		thread.start();
		return thread;
	}

	/**
	 * Polls every 20 ms for up to 20 s. A condition that is already true passes without sleeping;
	 * otherwise the test fails, naming what it waited for.
	 */
	private static void waitUntil(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < deadline, "timed out waiting for " + what);
			Thread.sleep(20);
		}
	}

	/**
	 * Checked exceptions are rethrown unchecked because a BooleanSupplier cannot throw them.
	 */
	private static boolean hasConsumer(ActiveMQDestination destination) {
		try {
			return !broker.getDestination(destination).getConsumers().isEmpty();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Opens a fresh producer for each message and closes it right after, so no producer outlives
	 * its one send.
	 */
	private static void send(ActiveMQDestination destination, String text) throws Exception {
		MessageProducer producer = session.createProducer(destination);
		producer.send(session.createTextMessage(text));
		producer.close();
	}

	/*
	 * Sends one count a dilemma, each once the program has asked for it and its consumer exists:
	 * a topic drops what comes before.
	 */
	private String feed(ActiveMQDestination destination, Thread program, String... counts) throws Exception {
		for (int dilemma = 1; dilemma <= counts.length; dilemma++) {
			String prompt = "really read for dilemma number " + dilemma + " ?";
			// A prompt can appear before the subscription reaches the broker, so both conditions
			// must hold. For example, a count sent on "dilemma number 1" with no consumer yet
			// would be dropped by the topic.
			waitUntil(prompt, () -> out.toString().contains(prompt) && hasConsumer(destination));
			send(destination, counts[dilemma - 1]);
		}
		// After the last count the program should stop by itself; the assertion message carries
		// the output if it is still running after 20 s.
		program.join(20000);
		assertFalse(program.isAlive(), out.toString());
		return out.toString();
	}

	/**
	 * Checks only that each "likely to read" line is present for dilemma n with counts[n-1]; it
	 * does not check their order.
	 */
	private static void assertPredictions(String output, String... counts) {
		for (int dilemma = 1; dilemma <= counts.length; dilemma++) {
			assertTrue(output.contains("likely to read " + counts[dilemma - 1] + " items for dilemma number " + dilemma + " ,"), output);
		}
	}

	/**
	 * Eight counts, one per dilemma, typed or sent in this order by both kinds of program.
	 */
	private static final String[] COUNTS = { "2", "0", "1", "3", "4", "2", "1", "0" };
	// Dilemma 1 from the prior, then the most probable follower of each count typed.
	private static final String[] PREDICTIONS = { "2", "2", "0", "1", "3", "4", "2", "1" };

	@Test
	void dominancerankingAddsSecondCountUnder70AndThirdUnder50() throws Exception {
		String output = type(String.join("\n", COUNTS), () -> Dominanceranking.main(new String[0]));
		assertPredictions(output, PREDICTIONS);
		assertTrue(output.contains("The player is likely to read 2 items for dilemma number 1 , with a probability of 35%\n"
				+ "He/She is also likely to read 1 items with a probability of 25%\n"
				+ "He/She is also likely to read 3 items with a probability of 20%\n"), output);
		// "How many" right after the percentage means no extra line followed. Per the test name,
		// 75% gets no second count and 55% only a second, while 35% on dilemma 1 gets both.
		assertTrue(output.contains("dilemma number 3 , with a probability of 75%\nHow many"), output);
		assertTrue(output.contains("dilemma number 4 , with a probability of 55%\n"
				+ "He/She is also likely to read 0 items with a probability of 20%\nHow many"), output);
	}

	@Test
	void forecastPredictsOnlyTheLastDilemmasGivenTheSettledOnes() throws Exception {
		String output = type("3 5 2 0 1 4 3", () -> Forecast.main(new String[0]));
		assertTrue(output.endsWith("I foresee 3 items read on dilemma 6 with a probability of 60%\n"
				+ "I foresee 3 items read on dilemma 7 with a probability of 42%\n"
				+ "I foresee 3 items read on dilemma 8 with a probability of 33%\n"), output);
		assertEquals(3, output.split("I foresee", -1).length - 1, output);
	}

	@Test
	void importShowsDilemma4BeforeAndAfterDilemma1() throws Exception {
		String output = type("2", () -> Import.main(new String[0]));
		assertTrue(output.contains("0 indices lus pour le dilemme 4 a pour proba 20.6991"), output);
		assertTrue(output.contains("1 indices lus pour le dilemme 4 a pour proba 25.146"), output);
	}

	// Read then Important for each dilemma, and the Read predictions that follow from them.
	private static final String READ_AND_IMPORTANT = "3 3 2 1 0 0 1 1 4 3 4 4 3 2 2 2";
	private static final String[] READ_PREDICTIONS = { "0", "3", "2", "0", "1", "4", "4", "3" };

	@Test
	void importantAdvisesPredictsImportantGivenTheRealReadCount() throws Exception {
		String output = type(READ_AND_IMPORTANT, () -> ImportantAdvises.main(new String[0]));
		assertPredictions(output, READ_PREDICTIONS);
		assertTrue(output.contains("find 3 items important for dilemma number 1 , with a probability of 70%"), output);
		assertTrue(output.contains("find 2 items important for dilemma number 2 , with a probability of 50%"), output);
		assertTrue(output.contains("find 0 items important for dilemma number 3 , with a probability of 100%"), output);
	}

	@Test
	void importantAdvisesPredictionCapsImportantAtReadWithTheCappedProbability() throws Exception {
		String output = type(READ_AND_IMPORTANT, () -> ImportantAdvisesPrediction.main(new String[0]));
		assertPredictions(output, READ_PREDICTIONS);
		// Important 3 (42%) is above Read 0, so 0 is printed with its own probability.
		assertTrue(output.contains("find 0 items important for dilemma number 1 , with a probability of 39%"), output);
		assertTrue(output.contains("find 3 items important for dilemma number 2 , with a probability of 49%"), output);
		// Eight "really find important" questions, one per dilemma, shows the program ran to the
		// end.
		assertEquals(8, output.split("really find important", -1).length - 1, output);
	}

	@Test
	void aCountWithNoStateOrImpossibleEvidenceEndsTheProgramWithTheEngineMessage() throws Exception {
		// "9" names no state of the first Read node, so the engine's message ends the run right
		// after the first prompt.
		assertTrue(type("9", () -> Dominanceranking.main(new String[0])).endsWith("dilemma number 1 ?\nNode V_IIRead_Dilemma1 has no state State9\n"));
		out.reset();
		// Read 1 with Important 3 is evidence of zero probability; the run stops before dilemma 2
		// is asked.
		String output = type("1 3", () -> ImportantAdvises.main(new String[0]));
		assertTrue(output.endsWith("has probability zero\n"), output);
		assertFalse(output.contains("dilemma number 2"), output);
	}

	@Test
	void testboucleReadsCountsFromTopicAndPublishesPredictions() throws Exception {
		Connection outputclient = new ActiveMQConnectionFactory(System.getProperty("broker")).createConnection();
		// Outputclient's client ID, held while Testboucle connects.
		outputclient.setClientID("clientID");
		outputclient.start();
		try {
			// Subscribed before the program starts, so no published prediction is lost on the
			// topic.
			MessageConsumer testout = outputclient.createSession(false, Session.AUTO_ACKNOWLEDGE).createConsumer(new ActiveMQTopic("testout"));
			String output = feed(TEST_TOPIC, start(() -> Testboucle.main(new String[0])), COUNTS);
			assertPredictions(output, PREDICTIONS);
			List<String> published = new ArrayList<>();
			for (int i = 0; i < PREDICTIONS.length; i++) {
				// A receive that times out returns null, which fails the test at getText.
				published.add(((TextMessage) testout.receive(5000)).getText());
			}
			assertEquals(List.of(PREDICTIONS), published);
		} finally {
			outputclient.close();
		}
	}

	@Test
	void testBoucleQueueReadsCountsFromQueue() throws Exception {
		String output = feed(new ActiveMQQueue("test"), start(() -> TestBoucleQueue.main(new String[0])), COUNTS);
		assertPredictions(output, PREDICTIONS);
		// The last count sent is 0, so the final echoed message is [0].
		assertTrue(output.endsWith("Received message [0]\n"), output);
	}

	@Test
	void warningmessageWarnsOnlyWhenZeroItemsIsMostProbable() throws Exception {
		String output = feed(TEST_TOPIC, start(() -> Warningmessage.main(new String[0])), COUNTS);
		// Only the 0 sent for dilemma 2 makes 0 the most probable next count, at 75%, matching the
		// dilemma 3 prediction in PREDICTIONS.
		assertEquals(1, output.split("Warning!", -1).length - 1, output);
		assertTrue(output.contains("Received message [0]\nWarning! you have a 75% chance to read 0 items for next dilemma, take your time and read advises!\n"
				+ "How many items did the player really read for dilemma number 3 ?"), output);
	}

	@Test
	void outputclientPrintsMessagesUntilEnd() throws Exception {
		Thread program = start(() -> Outputclient.main(new String[0]));
		ActiveMQTopic testout = new ActiveMQTopic("testout");
		// The topic drops anything sent before the subscription exists; "end" is what stops the
		// program.
		waitUntil("Outputclient's consumer", () -> hasConsumer(testout));
		for (String text : new String[] { "3", "1", "end" }) {
			send(testout, text);
		}
		program.join(20000);
		assertFalse(program.isAlive());
		// Comparing the whole output also proves nothing else was printed, including "end" echoed
		// or stack traces.
		assertEquals("Received message [3]\nReceived message [1]\nReceived message [end]\n", out.toString());
	}
}
